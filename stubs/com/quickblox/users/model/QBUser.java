// Stand-in for QuickBlox's SDK (a sign-in and chat service that no registry here serves): a user account.
package com.quickblox.users.model;

public class QBUser {
    private final String login;
    private final String password;
    private int id;

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

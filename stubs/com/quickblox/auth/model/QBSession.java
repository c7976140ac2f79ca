// Stand-in for QuickBlox's SDK (a sign-in and chat service that no registry here serves): a session, of the app or of a user.
package com.quickblox.auth.model;

public class QBSession {
    private final int userId;

    public QBSession(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}

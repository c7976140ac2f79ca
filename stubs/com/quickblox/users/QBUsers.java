// Stand-in for QuickBlox's SDK (a sign-in and chat service that no registry here serves): keeps signed-up users in memory.
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QBUsers {
    /** signed-up users by login */
    public static final Map<String, QBUser> users = new HashMap<>();

    /**
     * Answers at once; real sign-up runs asynchronously.
     */
    public static void signUp(QBUser user, QBEntityCallback callback) {
        if (users.containsKey(user.getLogin())) {
            callback.onError(Collections.singletonList("login has already been taken"));
            return;
        }
        user.setId(users.size() + 1);
        users.put(user.getLogin(), user);
        callback.onSuccess(user, new Bundle());
    }
}

// Stand-in for QuickBlox's SDK (a sign-in and chat service that no registry here serves): opens sessions against the users of QBUsers.
package com.quickblox.auth;

import android.os.Bundle;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.Collections;

public class QBAuth {
    /** the last session opened; a user's session has that user's id, the app's has 0 */
    public static QBSession session;

    /**
     * Both overloads call back before returning; the real SDK answers asynchronously.
     */
    public static void createSession(QBEntityCallback callback) {
        session = new QBSession(0);
        callback.onSuccess(session, new Bundle());
    }

    public static void createSession(String login, String password, QBEntityCallback callback) {
        QBUser user = QBUsers.users.get(login);
        if (user == null || !user.getPassword().equals(password)) {
            callback.onError(Collections.singletonList("Unauthorized"));
            return;
        }
        session = new QBSession(user.getId());
        callback.onSuccess(session, new Bundle());
    }
}

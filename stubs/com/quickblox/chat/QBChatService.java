// Stand-in for QuickBlox's SDK (a sign-in and chat service that no registry here serves): logs into chat the user of the open session.
package com.quickblox.chat;

import android.content.Context;

import com.quickblox.auth.QBAuth;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;

import java.util.Collections;

public class QBChatService {
    private static QBChatService instance;

    public static void init(Context context) {
        instance = new QBChatService();
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static QBChatService getInstance() {
        return instance;
    }

    /**
     * Answers before returning, unlike the real asynchronous chat login.
     */
    public void login(QBUser user, QBEntityCallback callback) {
        if (QBAuth.session != null && QBAuth.session.getUserId() != 0 && QBAuth.session.getUserId() == user.getId()) {
            callback.onSuccess();
        } else {
            callback.onError(Collections.singletonList("Unauthorized"));
        }
    }
}

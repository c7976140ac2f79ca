/*
 * Keeps qbLogin, qbPassword and chatUserId as public static fields shared across the app, and
 * starts MyService whenever the application is created.
 */
package tortelor.realtime.singlegirls.chatroom.activity;

import android.app.Application;
import android.content.Intent;

public class VideoChatApplication extends Application {
    public static String qbLogin;
    public static String qbPassword;
    public static int chatUserId;

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, MyService.class));
    }
}

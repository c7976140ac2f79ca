/*
 * Keeps a started service around with START_STICKY so it is told when the user swipes the app's
 * task away. At that point it clears the stored busy flag and sends a session value of 0 for the
 * stored UserId to the backend, then stops.
 */
package tortelor.realtime.singlegirls.chatroom.activity;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import unnamed.ApiConfig;
import unnamed.ApiRequest;

public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {//when app is completely closed
        // Same preferences file as LoginActivity. If no UserId was ever stored, an empty user_id
        // is sent.
        SharedPreferences userPrefs = getApplicationContext().getSharedPreferences("user_name",MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = userPrefs.edit();
        prefsEditor.putBoolean("busy",false);
        prefsEditor.commit();
        ApiRequest dbRequest = new ApiRequest(ApiConfig.updateSessionRequest,MyService.this,true);
        String params = "update_session.php?session=" + 0 + "&user_id="+ userPrefs.getString("UserId", "");
        dbRequest.send(params);
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}

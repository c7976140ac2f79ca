/*
 * Checks that the application starts MyService and that removing the task makes the service clear
 * busy, stop itself and reset the user's backend session to 0.
 */
package tortelor.realtime.singlegirls.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    @Test
    public void appStartsServiceWhichEndsSessionWhenTaskIsRemoved() throws Exception {
        // Robolectric creates the application before the test runs, so VideoChatApplication's
        // startService call is already recorded.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());

        BackendServer backend = TestBackend.start();
        try {
            // On a fresh server users is empty, so this direct GET creates user 1; session 7 is
            // then set so the reset to 0 is visible.
            new URL(unnamed.ApiConfig.baseUrl + "add_new_user.php?user_tag=Anna&device_token=&device_type=0").openStream().close();
            backend.users.get("1").put("session", "7");
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_name", 0);
            prefs.edit().putString("UserId", "1").putBoolean("busy", true).commit();

            MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
            service.onTaskRemoved(new Intent());
            assertFalse(prefs.getBoolean("busy", true));
            assertTrue(shadowOf(service).isStoppedBySelf());
            // The backend may see the reset after onTaskRemoved returns, so it is polled for up to
            // ten seconds.
            TestBackend.waitFor(() -> "0".equals(backend.users.get("1").get("session")));
        } finally {
            backend.stop();
        }
    }
}

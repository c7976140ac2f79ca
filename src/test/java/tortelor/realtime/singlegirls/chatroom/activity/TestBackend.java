package tortelor.realtime.singlegirls.chatroom.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import unnamed.ApiConfig;

/** Starts the backend stand-in on a free port of this machine, points the app at it, and waits for replies. */
class TestBackend {
    static BackendServer start() throws Exception {
        // Port 0 lets the system pick a free port.
        BackendServer server = new BackendServer(0);
        // Every later ApiRequest goes to this server until baseUrl is changed again.
        ApiConfig.baseUrl = "http://localhost:" + server.port() + "/";
        return server;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper each round so posted callbacks run,
        // then asserts the condition.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}

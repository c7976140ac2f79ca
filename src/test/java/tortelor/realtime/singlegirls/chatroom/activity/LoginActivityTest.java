/*
 * Drives LoginActivity under Robolectric against a BackendServer on a free local port, started
 * once for the class, with QuickBlox sign-up and sign-in served from the QBUsers map. launch opens
 * the activity from the launcher intent, drain empties the record of started intents, press taps a
 * dialog button and runs the main looper, and join types a name, taps go and waits for the
 * CallActivity intent. The tests cover permission prompts, new and returning users, bad input,
 * failed sign-in or requests, and the session update.
 */
package tortelor.realtime.singlegirls.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;
import com.quickblox.users.QBUsers;
import tortelor.realtime.singlegirls.chatroom.R;
import unnamed.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Because the server lives for the whole class, its users map may already hold users from
     * earlier tests, so tests count it before and after or look users up by id.
     */
    static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // start also points ApiConfig.baseUrl at the server's port, which each ApiRequest reads
        // when it sends.
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    static LoginActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the start-up permission
        // checks have already run when the activity is returned.
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    static SharedPreferences userPrefs() {
        // Mode 0 is MODE_PRIVATE; the tests read username, UserId, password, chatid and busy from
        // this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_name", 0);
    }

    /** forgets what the activity has started so far: the permission requests */
    static ShadowActivity drain(LoginActivity activity) {
        // Each empty while loop pops started intents until none remain, so later checks see only
        // what happens after this call.
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivityForResult() != null) ;
        while (shadow.getNextStartedActivity() != null) ;
        return shadow;
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // AlertDialog runs the button's listener through a message on the main looper, so it is
        // idled before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The name is saved and progress shows as soon as go is tapped; once replies arrive, the only
     * new start must be CallActivity carrying the name as login, with busy false and the screen
     * ready again.
     */
    static Intent join(LoginActivity activity, String name) throws InterruptedException {
        ShadowActivity shadow = drain(activity);
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        activity.findViewById(R.id.go).performClick();
        assertFalse(activity.findViewById(R.id.go).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(name, userPrefs().getString("username", ""));
        // waitFor sleeps and idles the main looper in turns for up to ten seconds, which lets the
        // callbacks ApiRequest posts run; peek leaves the intent for the next line to take.
        TestBackend.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent call = shadow.getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(name, call.getStringExtra("login"));
        // The default of true makes this fail unless the app wrote false.
        assertFalse(userPrefs().getBoolean("busy", true));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(activity.findViewById(R.id.go).isEnabled());
        return call;
    }

    @Test
    public void launcherStartsLoginScreenAndFirstLaunchRequestsPermissions() {
        LoginActivity activity = launch();
        assertTrue(activity.findViewById(R.id.username).isShown());
        assertTrue(activity.findViewById(R.id.go).isShown());
        assertTrue(activity.findViewById(R.id.btnmore).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // The first launch makes two requests: this earliest one, code 100, asks for all of
        // requiredPermissions, and the last one, code 121, only for the two location permissions.
        ShadowActivity.IntentForResult all = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, all.requestCode);
        assertEquals(Arrays.asList(activity.requiredPermissions),
                Arrays.asList(all.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(121, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterLaunchWithPermissionsDeniedOffersSettingsOrCancel() {
        // This first launch makes the next ones later launches; with permissions still denied each
        // of those shows a dialog.
        launch();
        ShadowActivity shadow = drain(launch());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadow.getNextStartedActivity());

        shadow = drain(launch());
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens this app's details page in system settings under code 101 and
        // toasts which permissions to grant there.
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:tortelor.realtime.singlegirls.chatroom", settings.intent.getDataString());
        assertEquals("Go to Permissions to Grant  Camera and Location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDialogGrantAsksAgain() {
        // Asking for a camera rationale makes even the first launch show a dialog, and its
        // positive button repeats the full request under code 100.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        LoginActivity activity = launch();
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(activity.requiredPermissions), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void grantedPermissionsAskNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first launch is thrown away so the second is a later one, which with camera and both
        // location permissions granted asks nothing and shows no dialog.
        launch();
        LoginActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreOpensSharingScreen() {
        LoginActivity activity = launch();
        activity.findViewById(R.id.btnmore).performClick();
        assertEquals(SharingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newUserJoinsThroughBackendAndQuickblox() throws Exception {
        // The & and = in the name only survive if the app encodes the query, since BackendServer
        // splits on them before decoding.
        Intent call = join(launch(), "Anna & Maria=1");
        String userId = userPrefs().getString("UserId", "");
        assertEquals("Anna & Maria=1", backend.users.get(userId).get("user_tag"));
        // The QuickBlox login is userAD plus the backend user id; the signed-up password must be
        // the one saved in prefs and differ from password plus the id.
        String password = QBUsers.users.get("userAD" + userId).getPassword();
        assertEquals(userPrefs().getString("password", ""), password);
        assertNotEquals("password" + userId, password);
        assertEquals(String.valueOf(VideoChatApplication.chatUserId), userPrefs().getString("chatid", ""));
        CallActivity callActivity = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        // CallActivity's content is one TextView holding the login extra, so it is the first child
        // of android.R.id.content.
        ViewGroup content = callActivity.findViewById(android.R.id.content);
        assertEquals("Anna & Maria=1", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void returningUserJoinsWithoutRegisteringAgain() throws Exception {
        join(launch(), "Anna");
        String userId = userPrefs().getString("UserId", "");
        int users = backend.users.size();

        // This join runs with the first one's UserId still in prefs; the name carries &user_id=1,
        // which unencoded would add a second user_id to the update query.
        join(launch(), "Anna&user_id=1");
        assertEquals(users, backend.users.size());
        assertEquals(userId, userPrefs().getString("UserId", ""));
        assertEquals("Anna&user_id=1", backend.users.get(userId).get("user_tag"));
    }

    @Test
    public void emptyNameSendsNothing() {
        LoginActivity activity = launch();
        int users = backend.users.size();
        activity.findViewById(R.id.go).performClick();
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.go).isEnabled());
        assertEquals("", userPrefs().getString("username", ""));
        assertEquals(users, backend.users.size());
    }

    @Test
    public void refusedQuickbloxLoginSaysNotConnected() {
        // A saved UserId with no QuickBlox user behind it makes sign-in fail; the checks come
        // straight after the click, with no waitFor.
        userPrefs().edit().putString("UserId", "999").commit();
        LoginActivity activity = launch();
        ((EditText) activity.findViewById(R.id.username)).setText("Anna");
        activity.findViewById(R.id.go).performClick();
        assertEquals("You are not connected to the internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(activity.findViewById(R.id.go).isEnabled());
    }

    @Test
    public void failedBackendRequestLetsUserTryAgain() throws Exception {
        LoginActivity activity = launch();
        String baseUrl = ApiConfig.baseUrl;
        // BackendServer answers 404 for any path under gone/, which ApiRequest turns into
        // onRequestFailed; finally restores baseUrl so a timed-out wait cannot leave later tests
        // pointed there.
        ApiConfig.baseUrl = baseUrl + "gone/";
        try {
            ((EditText) activity.findViewById(R.id.username)).setText("Anna");
            activity.findViewById(R.id.go).performClick();
            TestBackend.waitFor(() -> activity.findViewById(R.id.go).isEnabled());
        } finally {
            ApiConfig.baseUrl = baseUrl;
        }
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals("You are not connected to the internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateSessionRecordsChatUserId() throws Exception {
        LoginActivity activity = launch();
        join(activity, "Anna");
        String userId = userPrefs().getString("UserId", "");
        // The saved chatid should become the user's session on the backend, and waitFor retries
        // because the backend may see the request after this call returns.
        activity.updateSession();
        String chatId = userPrefs().getString("chatid", "");
        TestBackend.waitFor(() -> chatId.equals(backend.users.get(userId).get("session")));
    }
}

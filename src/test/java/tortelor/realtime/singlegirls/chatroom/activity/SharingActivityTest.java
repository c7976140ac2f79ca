/*
 * Exercises SharingActivity's rows and close button: the privacy row opens an in-screen web panel,
 * the rate row sends a market view intent and finishes, and the contact row sends mail limited to
 * one package; the last two fall back to a toast once checkActivities(true) lets no app resolve an
 * intent.
 */
package tortelor.realtime.singlegirls.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tortelor.realtime.singlegirls.chatroom.R;

@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own fully set up activity.
     */
    final SharingActivity activity = Robolectric.setupActivity(SharingActivity.class);

    @Test
    public void privacyRowShowsPolicyAndCloseHidesIt() {
        View panel = activity.findViewById(R.id.llwebview);
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.txtprivicy).performClick();
        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.headerwebview)).getText().toString());
        assertEquals("http://policy.example/2017/03/privacy-policy.html",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.closewebview).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void rateRowOpensMarketAndClosesOrSaysNoMarket() {
        activity.findViewById(R.id.txtratereview).performClick();
        // getNextStartedActivity pops the intent, so the second click is judged only by its toast.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=tortelor.realtime.singlegirls.chatroom", market.getDataString());
        assertTrue(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app can open it
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, which the activity answers with a toast.
        activity.findViewById(R.id.txtratereview).performClick();
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactRowMailsThroughGmailOrSaysNoMailApp() {
        activity.findViewById(R.id.txtcontactus).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The intent names a single package, so only that app may take it.
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("contact@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app can take it
        activity.findViewById(R.id.txtcontactus).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeGoesBackAndPendingActionSurvivesRestore() {
        Bundle saved = new Bundle();
        saved.putString("tortelor.realtime.singlegirls.chatroom.activity.SharingActivity:PendingAction", "POST_PHOTO");
        // The PendingAction key is prefixed with the class name; setup restores from the bundle,
        // and saving again must write the same value back.
        ActivityController<SharingActivity> controller = Robolectric.buildActivity(SharingActivity.class).setup(saved);
        Bundle resaved = new Bundle();
        controller.saveInstanceState(resaved);
        assertEquals("POST_PHOTO", resaved.getString("tortelor.realtime.singlegirls.chatroom.activity.SharingActivity:PendingAction"));

        // Close is checked on the field's activity, not on the restored one.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}

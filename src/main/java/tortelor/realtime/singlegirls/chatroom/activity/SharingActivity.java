/*
 * Shows an info screen with a native ad and three actions: rate the app in the store, send a
 * contact email, and read the privacy policy in an in-page WebView panel that slides in and out. A
 * single onClick handles every tap by view id. onCreate also builds SMS and email share intents
 * carrying shareText and queries which apps can handle them. pendingAction is written to and
 * restored from the saved-state bundle across recreation.
 */
package tortelor.realtime.singlegirls.chatroom.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

import tortelor.realtime.singlegirls.chatroom.R;

public class SharingActivity extends Activity implements View.OnClickListener {
    /**
     * Message body put into both share intents built in onCreate.
     */
    String shareText = "Check out All New Random Video Chat - video call App - " +
            "One of the most addictive Video chat app on playstore. " +
            "Get it now https://play.google.com/store/apps/details?id=tortelor.realtime.singlegirls.chatroom";
    ImageView closeButton,closeWebviewButton;
    WebView webView;
    TextView headerView;
    private NativeExpressAdView adView;

    LinearLayout webviewContainer,rateReviewLayout,privacyLayout,contactUsLayout;
    /**
     * Bundle key for pendingAction; it is prefixed with the class's full name so it cannot collide
     * with other saved-state entries.
     */
    private final String pendingActionKey = "tortelor.realtime.singlegirls.chatroom.activity.SharingActivity:PendingAction";
    enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    private PendingAction pendingAction = PendingAction.NONE;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState != null) {
            // Turns the constant name written by onSaveInstanceState back into the enum.
            String name = savedInstanceState.getString(pendingActionKey);
            pendingAction = PendingAction.valueOf(name);
        }
        setContentView(R.layout.sharing);
        LinearLayout lladView = (LinearLayout)findViewById(R.id.adView);
        lladView.setOrientation(LinearLayout.VERTICAL);
        adView = new NativeExpressAdView(this);
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH,298));

        adView.setAdUnitId(getResources().getString(R.string.native_placement));

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        lladView.addView(adView);
        adView.loadAd(builder.build());
        webviewContainer = (LinearLayout) findViewById(R.id.llwebview);
        closeButton = (ImageView) findViewById(R.id.close);
        privacyLayout = (LinearLayout) findViewById(R.id.txtprivicy);
        closeWebviewButton = (ImageView) findViewById(R.id.closewebview);
        headerView = (TextView) findViewById(R.id.headerwebview);
        rateReviewLayout = (LinearLayout) findViewById(R.id.txtratereview);
        contactUsLayout=(LinearLayout) findViewById(R.id.txtcontactus);
        // Every tappable view, including the panel container itself, routes to this activity's
        // onClick.
        rateReviewLayout.setOnClickListener(this);
        closeWebviewButton.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        webviewContainer.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);

        // An sms: view intent with the share text as body; the package manager is then asked which
        // activities can handle it.
        Intent sharingIntent = new Intent(Intent.ACTION_VIEW);
        sharingIntent.setData(Uri.parse("sms:"));
        sharingIntent.putExtra("sms_body", shareText);

        PackageManager packageManager = getPackageManager();
        List resolvedInfoList = packageManager.queryIntentActivities(sharingIntent, 0);
        if (resolvedInfoList.size() == 0) {
        }

        // An email share intent limited to a single package by setPackage, so only that app can
        // receive it.
        Intent gmailIntent = new Intent(Intent.ACTION_SEND);
        gmailIntent.setType("text/plain");
        gmailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getString(R.string.app_name));
        gmailIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        // set the package to only accept intents passed to "com.google.android.gm"
        gmailIntent.setPackage("com.google.android.gm");

// test if the resolveInfoList contains a matching activity

        List resolveInfoList = getPackageManager().queryIntentActivities(gmailIntent, 0);
        if (resolveInfoList.size() == 0) {
        }
        webView = (WebView)findViewById(R.id.webview);
        // JavaScript is enabled for the policy page; WebErrorClient keeps link clicks inside the
        // WebView and reports load errors.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebErrorClient(new AlertDialog.Builder(this).create()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:onBackPressed();
                break;
            case R.id.txtratereview:
                try {
                    // Builds a market link from this app's own package name. finish only runs if
                    // the launch succeeds, because the exception skips it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                    finish();
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.txtcontactus:
                Intent gmailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type plus the fixed package target one mail app; if it is not
                // installed, the toast below is shown instead.
                gmailIntent.setType("message/rfc822");
                gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@app.example"});
                gmailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getString(R.string.app_name));
                gmailIntent.putExtra(Intent.EXTRA_TEXT, "");

// set the package to only accept intents passed to "com.google.android.gm"
                gmailIntent.setPackage("com.google.android.gm");

                try{
                    startActivity(gmailIntent);
                }catch(ActivityNotFoundException e){
                    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
               break;
            case R.id.txtprivicy:
                // Sets the panel header, starts loading the policy page, then slides the panel in.
                headerView.setText("Privacy Policy");
                webView.loadUrl("http://policy.example/2017/03/privacy-policy.html");
                webviewContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in));
                webviewContainer.setVisibility(View.VISIBLE);
            break;
            case R.id.closewebview:
                // Starts the slide-out animation and hides the panel at once; the animation still
                // plays on the view.
                webviewContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_out));
                webviewContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        refreshState();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the enum by name, which the restore in onCreate reads back.
        outState.putString(pendingActionKey, pendingAction.name());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void refreshState() {
            }

    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        adView.destroy();
    }
    /**
     * A single AlertDialog is created with the activity and reused for every load error, with its
     * title, message and button reset each time.
     */
    class WebErrorClient extends WebViewClient {
        final AlertDialog dialog;
        WebErrorClient(AlertDialog dialog) {
            this.dialog = dialog;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("Main", "Processing webview url click...");
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("Main", "Finished loading URL: " + url);

        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("Main", "Error: " + description);
            Toast.makeText(getApplicationContext(),"Oh no! " + description, Toast.LENGTH_SHORT).show();
            dialog.setTitle("Error");
            dialog.setMessage(description);
            // The button's listener does nothing; an AlertDialog button closes the dialog by
            // itself when pressed.
            dialog.setButton("OK", new DismissListener());
            dialog.show();
        }
        class DismissListener implements AlertDialog.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }
    }
}

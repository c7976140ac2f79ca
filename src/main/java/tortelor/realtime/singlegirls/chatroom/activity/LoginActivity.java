/*
 * Runs the entry screen where a user types a name and is taken into a video call, plus a share
 * button and camera/location permission prompts. Pressing Join saves the name. If no UserId is
 * stored, it registers the user with the app's backend through ApiRequest and then creates a
 * QuickBlox account. Otherwise it logs straight in with the stored credentials, then into
 * QuickBlox chat. The public methods that take an ApiResponse receive backend results, and the
 * QuickBlox callback classes chain each step to the next. The call screen opens only from
 * showAdThenCall, once loginState is 1 and readyToCall is true. State is shared through the
 * "user_name" preferences (username, UserId, password, chatid, busy) and VideoChatApplication's
 * static login fields.
 */
package tortelor.realtime.singlegirls.chatroom.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.List;
import java.util.UUID;

import tortelor.realtime.singlegirls.chatroom.R;

import unnamed.ApiResponse;
import unnamed.ApiConfig;
import unnamed.ApiRequest;

public class LoginActivity extends Activity{
    ImageView moreButton;
    SharedPreferences.Editor prefsEditor;
    Button goButton;
    SharedPreferences userPrefs;
    ProgressBar progressBar;
    /**
     * QuickBlox user id taken from the session at login; updateSession sends it as the session
     * value.
     */
    int chatUserId;
    EditText usernameField;
    private SharedPreferences permissionPrefs;

 private NativeExpressAdView nativeAdView;
    InterstitialAd interstitialAd = null;
    int pendingCount = 0;
    String username = "";
    String chatId = "";
    String userId = "";
    /**
     * Set to 1 only when QuickBlox chat login succeeds and back to 0 once the call screen opens;
     * together with readyToCall it gates showAdThenCall.
     */
    int loginState = 0;
    /**
     * Set by onCallReady and cleared when the call screen opens, so the call starts only after
     * both the backend and chat login have answered, in either order.
     */
    boolean readyToCall = false;
    boolean inProgress = false;
    String baseUrl=ApiConfig.baseUrl;

    Handler handler = new Handler();
    /**
     * Order matters: checkPermissions stores its "already asked" flag under the key at index 0.
     */
    String requiredPermissions[] = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private boolean settingsReturned = false;



    /**
     * Builds a new InterstitialAd each time, because a shown interstitial is not shown again.
     * Loading is asynchronous, so isLoaded stays false until it finishes, and callers then
     * navigate without an ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(LoginActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }



    @Override
    public void onPause() {
        nativeAdView.pause();

        super.onPause();
    }
    @Override
    public void onDestroy(){
        nativeAdView.destroy();
        super.onDestroy();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionPrefs = getSharedPreferences("permissionStatus",MODE_PRIVATE);
        checkPermissions();
        // Must come before setContentView, since the platform rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login1);
        LinearLayout lladView = (LinearLayout)findViewById(R.id.adView);
        lladView.setOrientation(LinearLayout.VERTICAL);
nativeAdView = new NativeExpressAdView(this);
        // Full device width and a fixed height of 298 in AdSize units.
        nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH,298));

        nativeAdView.setAdUnitId(getResources().getString(R.string.native_placement));

        AdRequest.Builder builder = new AdRequest.Builder();
        // Marks the emulator as a test device, so ads served there are test ads.
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        lladView.addView(nativeAdView);
        nativeAdView.loadAd(builder.build());
        // The listener only logs load results; a failed ad just leaves its container empty.
        nativeAdView.setAdListener(new AdListener(){
            public void onAdFailedToLoad(int i){
                super.onAdFailedToLoad(i);
                Log.i("failed==>", "" +i);
            }
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                Log.i("loaded==>", "");
            }
        });


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before the Join listener is set below, because goButton is only assigned inside
        // initViews.
        initViews();
        // A separate location-only request with request code 121, made on API 23+ whenever either
        // location permission is still missing. It can fire in addition to the request made by
        // checkPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckFine = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheckCoarse = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheckFine == PackageManager.PERMISSION_GRANTED && permissionCheckCoarse == PackageManager.PERMISSION_GRANTED) {
 }
            else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 121);
            }
        }
        moreButton=(ImageView)findViewById(R.id.btnmore);
        moreButton.setOnClickListener(new AdThenShareClickListener());

        goButton.setOnClickListener(new JoinClickListener());
    }




    @Override
    protected void onResume() {
        super.onResume();
        // The interstitial is created once here and afterwards recreated only after each ad
        // closes, so returning to the screen does not discard an ad that is still loading.
        if(interstitialAd == null)
            loadInterstitialAd();
        nativeAdView.resume();

        // Chat must be initialised before JoinClickListener can reach
        // QBChatService.getInstance().login in LoginCallback.
        if (!QBChatService.isInitialized()) {
            QBChatService.init(LoginActivity.this);
        }
    }

    /**
     * Binds the views and restores stored identity. The QuickBlox login is always "userAD"
     * followed by the stored UserId. The password is the stored one, or "password" plus the UserId
     * if none is saved. For example, UserId "42" with no saved password gives login "userAD42" and
     * password "password42".
     */
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        goButton = (Button) findViewById(R.id.go);
        usernameField = (EditText) findViewById(R.id.username);
        userPrefs = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        prefsEditor = userPrefs.edit();
        username = userPrefs.getString("username", "");
        userId = userPrefs.getString("UserId", "");
        VideoChatApplication.qbLogin="userAD"+userId;
        VideoChatApplication.qbPassword=userPrefs.getString("password","password"+userId);
        usernameField.setSelection(usernameField.getText().length());
        usernameField.requestFocus();
        // requestFocus returns true when focus was taken, and only then is the soft keyboard
        // forced visible.
        if (usernameField.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * LoginCallback keeps the QBUser so it can later set the user id from the session and reuse
     * the same user for chat login.
     */
    private void loginQuickblox(String username,String password){
        QBUser user = new QBUser(username,password);
        QBAuth.createSession(username,password,new LoginCallback(user));
    }

    /**
     * Sends the URL-encoded display name and the backend UserId. It runs after each successful
     * QuickBlox session login, so a changed name reaches the backend.
     */
    public void updateNewUser(){
        ApiRequest dbRequest = new ApiRequest(ApiConfig.updateUserRequest,LoginActivity.this,true);
        String params = "update_new_user.php?user_tag=" + Uri.encode(username) + "&user_id="+ userId;
        dbRequest.send(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs only for a newly registered user. A fresh random password is committed under "password"
     * before the session is created, so initViews reads the same password on later launches. The
     * session here has no user; SessionCallback then signs the account up.
     */
    private void createQbSession() {
        VideoChatApplication.qbLogin="userAD"+userId;
        VideoChatApplication.qbPassword=UUID.randomUUID().toString();
        prefsEditor.putString("password",VideoChatApplication.qbPassword);
        prefsEditor.commit();
        QBAuth.createSession(new SessionCallback());
    }

    /**
     * Stores the backend user id before chaining into QuickBlox account creation, because
     * createQbSession builds the login from userId. The status code is not checked.
     */
    public void onUserRegistered(int statusCode, ApiResponse response) {
        System.out.println(response.message);
        userId = response.userId;
        prefsEditor.putString("UserId", userId);
        prefsEditor.commit();
        createQbSession();
    }

    /**
     * Either this or the chat login succeeding can arrive first; showAdThenCall only opens the
     * call once both flags are set.
     */
    public void onCallReady(int statusCode, ApiResponse response) {
        readyToCall = true;
        showAdThenCall();
    }

    /**
     * Re-enables Join and hides the spinner so the user can retry after a failed backend request.
     */
    public void onRequestFailed() {
        goButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        Toast.makeText(LoginActivity.this,"You are not connected to the internet.",Toast.LENGTH_SHORT).show();
    }

    /**
     * If an interstitial is loaded, the call start is deferred to onAdClosed and a new ad is
     * requested. Otherwise the call starts at once. Both branches run the same steps and must stay
     * in sync. Each clears the "busy" preference, passes the display name as "login", and resets
     * both flags so the next Join starts from scratch.
     */
    public void showAdThenCall() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    if (loginState == 1 && readyToCall) {
                        prefsEditor.putBoolean("busy", false);
                        prefsEditor.commit();

                        Intent callIntent = new Intent(LoginActivity.this, CallActivity.class);
                        callIntent.putExtra("login", username);
                        startActivity(callIntent);
                        progressBar.setVisibility(View.GONE);
                        readyToCall = false;
                        loginState = 0;
                        goButton.setEnabled(true);
                    }
                }
            });
            interstitialAd.show();
        } else {
            if (loginState == 1 && readyToCall) {
                prefsEditor.putBoolean("busy", false);
                prefsEditor.commit();

                Intent callIntent = new Intent(LoginActivity.this, CallActivity.class);
                callIntent.putExtra("login", username);
                startActivity(callIntent);
                progressBar.setVisibility(View.GONE);
                readyToCall = false;
                loginState = 0;
                goButton.setEnabled(true);
            }

        }
    }

    /**
     * Reports the QuickBlox user id as this user's session value. MyService sends the same request
     * with 0.
     */
    public void updateSession() {
        ApiRequest dbRequest = new ApiRequest(ApiConfig.updateSessionRequest, LoginActivity.this,true);
        String params = "update_session.php?session=" + chatUserId + "&user_id="+ userId;
        dbRequest.send(params);
    }

    /**
     * First step of the new-user path: an app-level session, followed by sign-up with the
     * credentials set in createQbSession.
     */
    class SessionCallback implements QBEntityCallback {

        @Override
        public void onSuccess(Object result, Bundle params) {
            onSessionCreated((QBSession) result, params);
        }

        @Override
        public void onSuccess() {
            System.out.println("session is created");
        }

        public void onSessionCreated(QBSession session, Bundle params) {
            // Built from the static credentials, so createQbSession must have run first.
            QBUser user = new QBUser(VideoChatApplication.qbLogin,VideoChatApplication.qbPassword);
            QBUsers.signUp(user,new SignUpCallback());
        }

        @Override
        public void onError(List errors) {
            onRequestFailed();
        }
        /**
         * On successful sign-up, logs in with the same credentials and so continues into the
         * normal login path.
         */
        class SignUpCallback extends QBEntityCallbackImpl {
            @Override
            public void onSuccess(Object result, Bundle params) {
                onUserSignedUp((QBUser) result, params);
            }

            public void onUserSignedUp(QBUser user, Bundle params) {
                loginQuickblox(VideoChatApplication.qbLogin,VideoChatApplication.qbPassword);
            }
            @Override
            public void onError(List errors) {
                goButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                // Appends the raw error list to the message shown to the user.
                Toast.makeText(getApplicationContext(), "You Could not sigup Try Again!"+errors.toString() , Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the user session created by loginQuickblox, then logs the same user into chat.
     */
    class LoginCallback extends QBEntityCallbackImpl{
        final QBUser user;
       @Override
        public void onSuccess(Object result, Bundle params) {
            onSessionLogin((QBSession) result, params);
        }

        LoginCallback(QBUser user){
            this.user = user;
        }

        public void onSessionLogin(QBSession session, Bundle params) {
            // Fires the backend name update independently; its result does not hold up the chat
            // login below.
            updateNewUser();
            // The session's user id is copied onto the user before chat login, which is given this
            // user object.
            user.setId(session.getUserId());
            chatUserId = session.getUserId();
            chatId = String.valueOf(chatUserId);
            prefsEditor.putString("chatid",chatId);
            prefsEditor.commit();
            // Stored both in preferences under "chatid" and in the application's static field for
            // other screens.
            VideoChatApplication.chatUserId=session.getUserId();
            QBChatService.getInstance().login(user, new ChatLoginCallback());
        }
        @Override
        public void onError(List errors){
            goButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            Log.w("msg",""+errors);
            Toast.makeText(LoginActivity.this,"You are not connected to the internet.",Toast.LENGTH_SHORT).show();
        }

        /**
         * Only the no-argument onSuccess advances the flow; the variant that takes a result does
         * nothing.
         */
        class ChatLoginCallback extends QBEntityCallbackImpl{
            @Override
            public void onSuccess(Object result, Bundle params) {
                onChatLoggedIn((QBUser) result, params);
            }

            public void onChatLoggedIn(QBUser user, Bundle params) {
            }
            @Override
            public void onSuccess() {
                // Marks chat login done; the call still waits for readyToCall inside
                // showAdThenCall.
                loginState = 1;
                showAdThenCall();
            }

            @Override
            public void onError(List errors){
                goButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Log.w("msg",""+errors);
                Toast.makeText(LoginActivity.this,"You are not connected to the internet.",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("NewApi")
    class JoinClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // An empty name is rejected with a toast. Only the exact empty string is checked, so
            // spaces pass.
            if(usernameField.getText().toString().equals(""))
                Toast.makeText(getApplicationContext(),"Enter Name",Toast.LENGTH_LONG).show();
            else {
                // Join stays disabled until a failure handler or the call start re-enables it,
                // which stops repeated taps from starting parallel logins.
                goButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                username = usernameField.getText().toString();
                prefsEditor.putString("username", username);
                prefsEditor.commit();
                // An empty stored UserId means this device has not registered yet. It registers
                // with device_type=0, and the reply arrives in onUserRegistered. Otherwise it logs
                // in with the credentials restored in initViews.
                if(userId.equals("")) {
                    ApiRequest dbRequest = new ApiRequest(ApiConfig.addUserRequest,LoginActivity.this, true);
                    String params = "add_new_user.php?user_tag=" + Uri.encode(username) + "&device_token="+ApiConfig.deviceToken+"&device_type=0";
                    dbRequest.send(params);
                }else {
                    loginQuickblox(VideoChatApplication.qbLogin,VideoChatApplication.qbPassword);
                }
            }
        }
    }
    /**
     * Opens SharingActivity, first showing the interstitial if one is loaded. In that case
     * navigation waits for the ad to close and a new ad is requested.
     */
    class AdThenShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        startActivity(new Intent(getApplicationContext(), SharingActivity.class));
                        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);

                    }
                });
                interstitialAd.show();
            } else {
                startActivity(new Intent(getApplicationContext(), SharingActivity.class));
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
            }
         }
    }






    /**
     * Acts only when any of the three permissions is missing. If the system says to show a
     * rationale, it explains and asks again. If the stored flag shows we asked before without a
     * rationale, the user is sent to app settings. Otherwise it makes a first plain request with
     * code 100. The flag is written after every branch. For example, on first launch with nothing
     * granted the request is made and the flag set. If the user later blocks further prompts, the
     * rationale is false and the flag is true, so the settings dialog appears.
     */
    private void checkPermissions() {
if(ContextCompat.checkSelfPermission(this,requiredPermissions[0])!= PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,requiredPermissions[1])!= PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,requiredPermissions[2])!= PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, requiredPermissions[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, requiredPermissions[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, requiredPermissions[2])) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera and Location permissions.");
                builder.setPositiveButton("Grant", new PermissionRetryListener());
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            } else if (permissionPrefs.getBoolean(requiredPermissions[0], false)){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera and Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        settingsReturned=true;
                        // Opens this app's own details page in system settings, where the
                        // permissions can be granted by hand.
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, 101);
                        Toast.makeText(getBaseContext(),"Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(this, requiredPermissions, 100);
            } SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(requiredPermissions[0],true);
            editor.commit();
        }
    }


    /**
     * Shared by the rationale dialog's Grant button: it re-requests all three permissions with the
     * same code 100 as the first request.
     */
    class PermissionRetryListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            ActivityCompat.requestPermissions(LoginActivity.this, requiredPermissions, 100);
        }
    }


    }

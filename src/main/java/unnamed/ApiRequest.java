/*
 * Each send starts its own thread, appends the params to ApiConfig.baseUrl as read at that moment,
 * and parses the body into an ApiResponse. A status of 300 or more, a body that will not parse, or
 * any other exception ends in fail; otherwise deliver picks the callback by requestCode. Both
 * paths post to the main looper, so the activity is only touched on its own thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import tortelor.realtime.singlegirls.chatroom.activity.LoginActivity;

/** Sends one GET to the backend off the main thread and hands a successful reply, or the failure, to the LoginActivity that sent it. */
public class ApiRequest {
    final int requestCode;
    final Context context;

    public ApiRequest(int requestCode, Context context, boolean async) {
        this.requestCode = requestCode;
        this.context = context;
    }

    public void send(final String params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // as a phone's HTTP client does, a space in the query goes out encoded
                    HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl + params.replace(" ", "%20")).openConnection();
                    final int statusCode = connection.getResponseCode();
                    // getInputStream throws for codes of 400 and above, so those bodies are read
                    // from getErrorStream and still parsed for the log message.
                    InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                    // The \\A delimiter makes next() return the whole stream as one token; an
                    // empty body makes it throw, which lands in the catch.
                    final ApiResponse response = new ApiResponse(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    if (statusCode >= 300) {
                        Log.w("ApiRequest", statusCode + " " + response.message);
                        fail();
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(statusCode, response);
                        }
                    });
                } catch (Exception e) {
                    Log.w("ApiRequest", params, e);
                    fail();
                }
            }
        }).start();
    }

    void fail() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof LoginActivity) ((LoginActivity) context).onRequestFailed();
            }
        });
    }

    void deliver(int statusCode, ApiResponse response) {
        // Request codes other than add and update, updateSessionRequest among them, get no
        // callback on success.
        if (!(context instanceof LoginActivity)) return;
        LoginActivity activity = (LoginActivity) context;
        if (requestCode == ApiConfig.addUserRequest) activity.onUserRegistered(statusCode, response);
        else if (requestCode == ApiConfig.updateUserRequest) activity.onCallReady(statusCode, response);
    }
}

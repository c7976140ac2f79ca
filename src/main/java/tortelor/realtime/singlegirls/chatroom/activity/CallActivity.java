package tortelor.realtime.singlegirls.chatroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The call screen: its own code is not part of this project; it shows the login it was opened with. */
public class CallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView loginView = new TextView(this);
        // Shows the "login" extra as given; when the intent has no such extra the view shows no
        // text.
        loginView.setText(getIntent().getStringExtra("login"));
        setContentView(loginView);
    }
}

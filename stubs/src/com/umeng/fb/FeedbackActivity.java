// Stand-in for the Umeng feedback screen (part of the com.umeng.fb stand-in): a text field and a
// send button, built in code. Send keeps the message in the "umeng_feedback" preferences, keyed
// by the time it was sent, and closes the screen.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FeedbackActivity extends Activity {
    private static final String PREFS_NAME = "umeng_feedback";

    private EditText mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mMessage = new EditText(this);
        mMessage.setHint("Feedback");
        mMessage.setGravity(Gravity.TOP);
        mMessage.setMinLines(5);
        root.addView(mMessage, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(send, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void send() {
        String text = mMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                .putString(String.valueOf(System.currentTimeMillis()), text).commit();
        finish();
    }
}

// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent). No feedback server exists
// here: messages typed in FeedbackActivity stay on the device.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    /** Would fetch replies from the feedback server; with no server there is nothing to fetch. */
    public void sync() {
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}

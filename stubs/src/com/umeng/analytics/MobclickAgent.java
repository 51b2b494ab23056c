// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics, com.umeng.analytics:analytics
// 6.0.1 on Maven Central), which does not run cleanly here: see the README. This stand-in reports
// nothing to any server; it only writes each call to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }
}

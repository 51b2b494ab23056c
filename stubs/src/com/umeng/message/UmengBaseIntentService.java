// Stand-in for com.umeng.message.UmengBaseIntentService (Umeng push SDK). No push server is
// rebuilt: whoever delivers a push starts the app's subclass with the intent the push service
// would send, its JSON message in the "body" string extra (format in UMessage).
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class UmengBaseIntentService extends IntentService {
    private static final String TAG = "UmengBaseIntentService";

    public UmengBaseIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    /** Subclasses handle the message here; they call this first. */
    protected void onMessage(Context context, Intent intent) {
        Log.d(TAG, "message received");
    }
}

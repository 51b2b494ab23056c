// Stand-in for com.umeng.common.message.Log (Umeng push SDK logger): writes to android.util.Log.
package com.umeng.common.message;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}

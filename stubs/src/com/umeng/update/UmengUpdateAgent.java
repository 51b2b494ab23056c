// Stand-in for com.umeng.update.UmengUpdateAgent (Umeng update SDK). Instead of Umeng's server it
// asks the app center's upgrade check for this package and version:
// GET http://cloud.example/api/appcenter/checkupgrade/{package}/{versionName}/0, answered by
// JSON {"is_upgrade": bool, and when true "is_forceUpgrade", "download_url", "message",
// "version"}.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds the check URL from the package name and its version name, fetches it on a new thread, and
 * passes a status and, when a newer version exists, a response to the one static listener by
 * posting to the main looper; a check started before any listener is set gets no answer.
 */
public class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";
    private static final String CHECK_URL = "http://cloud.example/api/appcenter/checkupgrade/";
    /** The extra-data path segment the app's own upgrade check sends. */
    private static final String EXTRA_DATA = "0";
    private static final int TIMEOUT = 10000;

    private static UmengUpdateListener sUpdateListener;

    /** The stand-in never pops the dialog up by itself: its caller shows it when it wants one. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    /** Silent check: only on Wi-Fi, otherwise the listener gets 2. */
    public static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            answer(context, 2, null);
            return;
        }
        check(context);
    }

    /** Check on any network. */
    public static void forceUpdate(Context context) {
        check(context);
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(response.version)
                .setMessage(response.message)
                .setCancelable(!response.forceUpdate)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the download URL to whatever app opens it, unlike Umeng's own
                        // dialog, which downloads the package itself.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(response.downloadUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, "cannot open " + response.downloadUrl, e);
                        }
                    }
                });
        if (!response.forceUpdate) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }

    private static void check(final Context context) {
        final String url;
        try {
            url = CHECK_URL + context.getPackageName() + "/" + Uri.encode(context
                    .getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                    + "/" + EXTRA_DATA;
        } catch (Exception e) {
            Log.e(TAG, "no version name", e);
            answer(context, 3, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 3;
                UpdateResponse response = null;
                try {
                    JSONObject json = new JSONObject(get(url));
                    if (json.getBoolean("is_upgrade")) {
                        response = new UpdateResponse();
                        response.version = json.getString("version");
                        response.message = json.optString("message");
                        response.downloadUrl = json.optString("download_url");
                        response.forceUpdate = json.optBoolean("is_forceUpgrade");
                        status = 0;
                    } else {
                        status = 1;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "upgrade check failed: " + url, e);
                }
                answer(context, status, response);
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** Calls the listener on the main thread. */
    private static void answer(final Context context, final int status,
            final UpdateResponse response) {
        final UmengUpdateListener listener = sUpdateListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                }
            }
        });
    }
}

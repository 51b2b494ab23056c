package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.statistics.StatisticsUtils;

/**
 * Icon drawing and app launching shared by the pages.
 */
public final class Utilities {
    private static final String TAG = "Launcher.Utilities";

    private static int sIconSize = -1;

    private Utilities() {
    }

    private static int getIconSize(Context context) {
        if (sIconSize < 0) {
            sIconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        }
        return sIconSize;
    }

    /** Scales a bitmap to the launcher's icon size. */
    public static Bitmap createIconBitmap(Bitmap icon, Context context) {
        int size = getIconSize(context);
        if (icon == null || (icon.getWidth() == size && icon.getHeight() == size)) {
            return icon;
        }
        return createIconBitmap(new BitmapDrawable(context.getResources(), icon), context);
    }

    /** Draws a drawable into a bitmap of the launcher's icon size. */
    static Bitmap createIconBitmap(Drawable icon, Context context) {
        int size = getIconSize(context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Starts the app in a new task and records the launch in the usage statistics of the current
     * scene, which the frequent-apps page ranks by.
     */
    public static void launchApp(AppInfo info, Context context) {
        if (info == null || info.intent == null) {
            return;
        }
        Intent intent = new Intent(info.intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch " + intent, e);
            return;
        }
        StatisticsUtils.getInstance().insert(context, info.intent.toUri(0),
                info.getSubComponentName());
    }
}

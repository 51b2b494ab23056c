package com.android.launcher3;

import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read when the app starts.
 */
public class DeviceProfile {
    public int widthPx;
    public int heightPx;

    DeviceProfile(DisplayMetrics dm) {
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
    }
}

/*
 * Reports whether the device runs an SDK level above 15.
 */
package com.android.launcher3;

import android.os.Build;

public class VersionUtils {
    public static boolean isHightVersion() {
        if (Build.VERSION.SDK_INT > 15) {
            return true;
        }
        return false;
    }

}

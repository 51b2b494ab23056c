package com.android.launcher3;

import android.content.Context;

/**
 * Holds the profile of the device the launcher runs on.
 */
public class DynamicGrid {
    private final DeviceProfile mProfile;

    DynamicGrid(Context context) {
        mProfile = new DeviceProfile(context.getResources().getDisplayMetrics());
    }

    public DeviceProfile getDeviceProfile() {
        return mProfile;
    }
}

/*
 * Turns an app into a hotseat item from its title, icon bitmap and a fresh copy of its launch
 * intent.
 */
package com.android.launcher3;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An app placed in the hotseat.
 */
public class ShortcutInfo extends ItemInfo {
    private Bitmap mIcon;

    ShortcutInfo(AppInfo info) {
        intent = new Intent(info.intent);
        title = info.title;
        mIcon = info.iconBitmap;
    }

    public Bitmap getIcon() {
        return mIcon;
    }
}

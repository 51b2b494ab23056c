package com.android.launcher3;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The device's wallpaper, for every test (robolectric.properties): Robolectric's own
 * WallpaperManager shadow can't load on SDK 35 (it names android.app.wallpaper.WallpaperDescription,
 * a class of SDK 36). Keeps the last image set.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    public static byte[] sImage;
    public static Bitmap sBitmap;

    @Implementation
    protected int setStream(InputStream data, Rect hint, boolean backup, int which) throws IOException {
        sImage = data.readAllBytes();
        return 1;
    }

    @Implementation
    protected int setBitmap(Bitmap image, Rect hint, boolean backup, int which) {
        sBitmap = image;
        return 1;
    }
}

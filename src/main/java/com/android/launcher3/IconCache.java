/*
 * Maps each component to its icon bitmap, which is built once with Utilities.createIconBitmap and
 * reused until flush clears the map. Both methods are synchronized on the cache, so loader threads
 * and the UI thread may call them at the same time.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * App icons, loaded once per component and scaled to the launcher's icon size.
 */
public class IconCache {
    private final Context mContext;
    private final PackageManager mPackageManager;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<ComponentName, Bitmap>();

    public IconCache(Context context) {
        // The application context is kept when there is one, so the cache does not hold on to an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
        mPackageManager = context.getPackageManager();
    }

    public synchronized Bitmap getIcon(ResolveInfo info) {
        ComponentName cn = LauncherModel.getComponentNameFromResolveInfo(info);
        Bitmap icon = mCache.get(cn);
        if (icon == null) {
            icon = Utilities.createIconBitmap(info.loadIcon(mPackageManager), mContext);
            mCache.put(cn, icon);
        }
        return icon;
    }

    /** Forgets every icon, e.g. after a package change. */
    public synchronized void flush() {
        mCache.clear();
    }
}

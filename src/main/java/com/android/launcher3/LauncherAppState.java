/*
 * Holds one process-wide instance that owns the app model and the grid. It is built lazily from
 * the application context stored by setApplicationContext, so that call must come first. The
 * constructor registers the model for package add, remove and change broadcasts, and onTerminate
 * unregisters it.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Process-wide launcher state: the app model and the device profile.
 */
public class LauncherAppState {
    private static Context sContext;
    private static LauncherAppState sInstance;

    private final LauncherModel mModel;
    private final DynamicGrid mDynamicGrid;

    /** Must be called before the first getInstance. */
    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
    }

    public static LauncherAppState getInstance() {
        if (sInstance == null) {
            // Built on the first call; if sContext is still null here, the registerReceiver call
            // in the constructor throws.
            sInstance = new LauncherAppState();
        }
        return sInstance;
    }

    private LauncherAppState() {
        mModel = new LauncherModel(sContext, new IconCache(sContext));
        mDynamicGrid = new DynamicGrid(sContext);

        // The model follows installs, removals and changes of packages.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        sContext.registerReceiver(mModel, filter);
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public DynamicGrid getDynamicGrid() {
        return mDynamicGrid;
    }

    public void onTerminate() {
        sContext.unregisterReceiver(mModel);
    }
}

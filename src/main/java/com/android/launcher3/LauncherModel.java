package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanbetra.launcher.statistics.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The launchable apps and the hotseat items. The apps are loaded off the main thread; each load,
 * the first and the one after every package change, ends with the broadcast APP_CHANGED on which
 * the pages and the app sets refresh.
 */
public class LauncherModel extends BroadcastReceiver {
    public static final String ACTION_APP_CHANGED = "com.android.launcher3.APP_CHANGED";
    private static final String PREFS_HOTSEAT = "hotseat";
    private static final String KEY_HOTSEAT = "items";

    /** The hotseat items; each is a ShortcutInfo. */
    public static final ArrayList<ItemInfo> sBgWorkspaceItems = new ArrayList<ItemInfo>();

    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    static {
        sWorkerThread.start();
    }
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /** The apps; the lists are filled in place, because pages keep references to them. */
    public static class AllAppsList {
        public final CopyOnWriteArrayList<AppInfo> data = new CopyOnWriteArrayList<AppInfo>();
        /** The apps keyed by AppInfo.getSubComponentName(). */
        public final HashMap<String, AppInfo> dataHash = new HashMap<String, AppInfo>();
    }

    private final Context mContext;
    private final IconCache mIconCache;
    private final AllAppsList mBgAllAppsList = new AllAppsList();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    LauncherModel(Context context, IconCache iconCache) {
        mContext = context;
        mIconCache = iconCache;
    }

    public AllAppsList getBgAllAppsList() {
        return mBgAllAppsList;
    }

    public static ComponentName getComponentNameFromResolveInfo(ResolveInfo info) {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Loads the apps and the hotseat items of installed apps, then sends APP_CHANGED. */
    public void startLoader() {
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppInfo> apps = loadAllApps();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindAllApps(apps);
                    }
                });
            }
        });
    }

    private ArrayList<AppInfo> loadAllApps() {
        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo info : infos) {
            apps.add(new AppInfo(pm, info, mIconCache, null));
        }
        return apps;
    }

    private void bindAllApps(ArrayList<AppInfo> apps) {
        mBgAllAppsList.data.clear();
        mBgAllAppsList.data.addAll(apps);
        mBgAllAppsList.dataHash.clear();
        for (AppInfo app : apps) {
            mBgAllAppsList.dataHash.put(app.getSubComponentName(), app);
        }
        loadHotseat();
        mContext.sendBroadcast(new Intent(ACTION_APP_CHANGED));
    }

    /** Package added, removed or changed: load the apps again. */
    @Override
    public void onReceive(Context context, Intent intent) {
        mIconCache.flush();
        startLoader();
    }

    /** The hotseat items are kept as their intents' URIs, in order. */
    private void loadHotseat() {
        sBgWorkspaceItems.clear();
        String stored = hotseatPrefs().getString(KEY_HOTSEAT, "");
        for (String uri : stored.split("\n")) {
            if (uri.isEmpty()) {
                continue;
            }
            // The key of an app is its launch intent's URI past JAVA_SUBINTENTBEG.
            AppInfo app = mBgAllAppsList.dataHash.get(uri.substring(Constant.JAVA_SUBINTENTBEG));
            if (app != null) {
                sBgWorkspaceItems.add(new ShortcutInfo(app));
            }
        }
    }

    void addToHotseat(ShortcutInfo info) {
        sBgWorkspaceItems.add(info);
        StringBuilder sb = new StringBuilder();
        for (ItemInfo item : sBgWorkspaceItems) {
            sb.append(item.intent.toUri(0)).append('\n');
        }
        hotseatPrefs().edit().putString(KEY_HOTSEAT, sb.toString()).commit();
    }

    private SharedPreferences hotseatPrefs() {
        return mContext.getSharedPreferences(PREFS_HOTSEAT, Context.MODE_PRIVATE);
    }
}

package com.android.launcher3;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.lanbetra.weather.weatherservice.service.UpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;

/**
 * The Robolectric host the tests and the start program run the launcher on: launchable apps on
 * the device, the replacement server, and a fresh launcher per test (the app keeps singletons in
 * static fields, which outlive one test in Robolectric's shared class loader).
 */
public final class Host {
    static final String[][] APPS = {
        {"com.android.deskclock", "com.android.deskclock.DeskClock", "Clock"},
        {"com.android.camera2", "com.android.camera.CameraLauncher", "Camera"},
        {"com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts"},
        {"com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "微信"},
        {"com.android.browser", "com.android.browser.BrowserActivity", "浏览器"},
        {"com.android.settings", "com.android.settings.Settings", "Settings"},
    };

    /** Static singletons that hold a context or listeners of an earlier test's app. */
    private static final String[][] SINGLETONS = {
        {"com.android.launcher3.LauncherAppState", "sInstance"},
        {"com.android.launcher3.Utilities", "sIconSize"},
        {"com.android.launcher3.autoarrange.AutoArrangeAdapter", "mAutoArrangeAdapter"},
        {"com.lanbetra.launcher.sortapps.SortAppsController", "mSortAppsController"},
        {"com.lanbetra.launcher.sortapps.SortAppsController", "mContext"},
        {"com.lanbetra.launcher.sortapps.RefreshController", "mRefreshController"},
        {"com.lanbetra.launcher.sortapps.RefreshController", "mContext"},
        {"com.lanbetra.launcher.sortapps.DAO", "mDAO"},
        {"com.lanbetra.launcher.sortapps.DAO", "mContext"},
        {"com.lanbetra.launcher.statistics.StatisticsUtils", "mStatisticsUtils"},
        {"com.lanbetra.launcher.location.LocationService", "mLocationService"},
        {"com.lanbetra.launcher.speech.SpeechService", "mInstance"},
        {"com.lanbetra.launcher.qiuckswitch.SystemModeChanged", "mObserving"},
        {"com.lanbetra.launcher.bitmaps.BitmapHelp", "bitmapUtils"},
        {"com.lanbetra.launcher.qiuckswitch.SoundSettings", "mAudioManager"},
        {"com.lanbetra.launcher.qiuckswitch.RotateSettings", "mContentResolver"},
        {"com.lanbetra.launcher.qiuckswitch.SettingsManager", "mContext"},
        {"com.lanbetra.launcher.qiuckswitch.WifiSettings", "mWifiManager"},
        {"com.lanbetra.launcher.qiuckswitch.GprsSettings", "mConnectivityManager"},
        {"com.lanbetra.launcher.qiuckswitch.BrightnessSettings", "mContentResolver"},
        {"com.lanbetra.launcher.qiuckswitch.BrightnessSettings", "mIBrightnessSettings"},
        {"com.lanbetra.launcher.qiuckswitch.AirplaneModeSettings", "mContentResolver"},
        {"com.lanbetra.launcher.qiuckswitch.GpsSettings", "mContentResolver"},
        {"com.lanbetra.launcher.qiuckswitch.SettingsConstants", "mBrightnessMode"},
        {"com.lanbetra.launcher.qiuckswitch.QiuckSwithView", "brightnessRefreshedOnce"},
    };

    /** The weather UpdateService that bindServices started. */
    public static ServiceController<UpdateService> weatherService;

    private Host() {
    }

    /** Installs a launchable app: a package with one MAIN/LAUNCHER activity. */
    public static void installApp(String pkg, String cls, String label) {
        ShadowPackageManager pm = Shadows.shadowOf(
                RuntimeEnvironment.getApplication().getPackageManager());
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = cls;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = ai;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        pi.activities = new ActivityInfo[] {activity};
        pm.installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = activity;
        ri.nonLocalizedLabel = label;
        pm.addResolveInfoForIntent(launcherIntent(), ri);
        // the app's own launcher query, as SortAppsController makes on a package broadcast
        pm.addResolveInfoForIntent(launcherIntent().setPackage(pkg), ri);
    }

    /** Removes an app installed with installApp. */
    public static void removeApp(String pkg) {
        ShadowPackageManager pm = Shadows.shadowOf(
                RuntimeEnvironment.getApplication().getPackageManager());
        pm.deletePackage(pkg);
        pm.removeResolveInfosForIntent(launcherIntent(), pkg);
        pm.removeResolveInfosForIntent(launcherIntent().setPackage(pkg), pkg);
    }

    public static void installApps() {
        for (String[] app : APPS) {
            installApp(app[0], app[1], app[2]);
        }
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    public static void startServer() throws java.io.IOException {
        ReplacementServer.start(80);
    }

    /** Forgets the singletons of an earlier test's app. */
    public static void reset() {
        // the application's model stops following packages: only the launcher's new one does
        LauncherAppState state = ReflectionHelpers.getStaticField(LauncherAppState.class, "sInstance");
        if (state != null) {
            try {
                RuntimeEnvironment.getApplication().unregisterReceiver(state.getModel());
            } catch (IllegalArgumentException registeredOnAnEarlierApp) {
            }
        }
        for (String[] field : SINGLETONS) {
            try {
                Class<?> c = Class.forName(field[0]);
                Object value = ReflectionHelpers.getStaticField(c, field[1]);
                Object zero = value instanceof Number ? (Object) (-1)
                        : value instanceof Boolean ? (Object) false : null;
                ReflectionHelpers.setStaticField(c, field[1], zero);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        LauncherModel.sBgWorkspaceItems.clear();
        ReflectionHelpers.setStaticField(Launcher.class, "sSplashShown", false);
        com.lanbetra.launcher.statistics.StatisticsUtils.mDataClient =
                new com.lanbetra.launcher.statistics.istatinotify.StatisticDataObClient();
        // The system creates the app's providers when it starts the app (the statistics provider
        // sets its static database helper there); Robolectric does so on first use only.
        Robolectric.setupContentProvider(com.lanbetra.launcher.statistics.StatisticsProvider.class);
    }

    /** A fresh launcher on the installed apps, its apps loaded (APP_CHANGED sent). */
    public static ActivityController<Launcher> startLauncher() throws InterruptedException {
        reset();
        bindServices();
        final ActivityController<Launcher> controller =
                Robolectric.buildActivity(Launcher.class).setup();
        settleUntil(() -> !controller.get().getModel().getBgAllAppsList().data.isEmpty());
        settle();
        return controller;
    }

    /**
     * Does what the system does on the application's startService and on bindService: creates and
     * starts the weather UpdateService, hands its binder to the connections, and gives the
     * location fix it asks for (in 上海).
     */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        weatherService = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdateService.class), weatherService.get().onBind(null));
        locate(31.23, 121.47, "上海市");
    }

    /**
     * The device's next location fix, and the address its geocoder finds for it, as the network
     * provider gives them to the weather service's LocationClient (if it has asked for one, once
     * the main looper's pending work, such as a relocate broadcast, has run).
     */
    public static void locate(double latitude, double longitude, String city) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Object client = ReflectionHelpers.getField(weatherService.get(), "mLocationClient");
        if (client == null) {
            return;
        }
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        Shadows.shadowOf((Geocoder) ReflectionHelpers.getField(client, "mGeocoder"))
                .setFromLocation(Collections.singletonList(address));
        fix(latitude, longitude);
    }

    /** A network fix, as the platform hands it to the app. */
    public static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** A touch on the view's centre, handed to its window. */
    public static void touch(View v, int action) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        float x = loc[0] + v.getWidth() / 2f;
        float y = loc[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Holds the view down until its long press has run. */
    public static void longPress(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        // A list's long press is timed from its tap.
        int wait = ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout();
        for (int t = 0; t < wait + 50; t += 16) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(cls.getName() + " not started: " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the background work it waits for has come back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Settles until the condition holds (at most 20 s: background threads may be slow); fails the
     * test when it never does.
     */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the awaited condition never held");
        }
    }
}

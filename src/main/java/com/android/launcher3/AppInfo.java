package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.lanbetra.launcher.statistics.Constant;
import com.lanbetra.launcher.statistics.StPreferences;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * A launchable activity: its label, icon and the standard launch intent (MAIN, LAUNCHER, flags
 * 0x10200000, component), whose toUri(0) past Constant.JAVA_SUBINTENTBEG is the key of the app in
 * the model, the statistics and the preset arrays ("pkg/.Cls;end").
 */
public class AppInfo extends ItemInfo {
    public String appName;
    public Bitmap iconBitmap;
    public String packageName;
    public ComponentName componentName;
    public boolean isUserApp;

    /** Set by the T9 filter: the matched cell and its reading. */
    public int matchCellPosition;
    public String matchReading;

    /** An app known only by its intent, e.g. a stored row; the intent may be null. */
    public AppInfo(Intent intent, Bitmap icon, String name) {
        this.intent = intent;
        iconBitmap = icon;
        appName = name;
        title = name;
        if (intent != null && intent.getComponent() != null) {
            componentName = intent.getComponent();
            packageName = componentName.getPackageName();
        }
    }

    /** An app of the package manager; labelCache holds labels already loaded, or is null. */
    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache) {
        componentName = LauncherModel.getComponentNameFromResolveInfo(info);
        packageName = componentName.getPackageName();
        intent = makeLaunchIntent(componentName);
        CharSequence label = labelCache != null ? labelCache.get(componentName) : null;
        if (label == null) {
            label = info.loadLabel(pm);
        }
        title = label != null ? label.toString() : componentName.getClassName();
        appName = title.toString();
        iconBitmap = iconCache.getIcon(info);
        isUserApp = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    static Intent makeLaunchIntent(ComponentName cn) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public byte[] getIconIntoBytes() {
        if (iconBitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The key of this app: "pkg/.Cls;end". */
    public String getSubComponentName() {
        return intent.toUri(0).substring(Constant.JAVA_SUBINTENTBEG);
    }

    /** The activity's class name, under which hiding the app is stored. */
    public String getActivityName() {
        return componentName != null ? componentName.getClassName() : null;
    }

    /** Hidden from the frequent-apps list by the user (AutoArrangeAdapter writes the flag). */
    public boolean isHide(Context context) {
        String name = getActivityName();
        return name != null && StPreferences.getBoolean(context, name, false);
    }
}

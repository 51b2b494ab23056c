/*
 * Reads facts about the running app's own package. These are the authority of one of its content
 * providers, looked up by class name, its package name, and the label, package name and version
 * fields that callers ask for. The caller fields are fetched together from PackageManager on the
 * first lookup of an uncached key, then kept in a per-instance map. The app id and user id are
 * static fields, so every instance shares one pair, and they keep their initial strings until the
 * setters run. getInstance builds one instance lazily, bound to the first Context it is given.
 */
package com.iflytek.business.speech;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class PackageUtils {

    private static final String TAG = "PackageInfo";
    /**
     * 存放调用者程序包信息的键值名，如包名、程序名、版本号等。
     */
    public static final String KEY_CALLER_PKG_NAME = "caller.pkg";
    public static final String KEY_CALLER_NAME = "caller.name";
    public static final String KEY_CALLER_VER_NAME = "caller.ver.name";
    public static final String KEY_CALLER_VER_CODE = "caller.ver.code";
    public static final String KEY_CALLER_APPID = "caller.appid";
    public static final String KEY_CALLER_USRID = "usrid";
    private static PackageUtils mInstance = null;
    /**
     * Static, so calling setAppid on any instance changes the value that every instance returns.
     */
    private static String mAppId = "YOUR_APP_ID";
    private static String mUserid = "YOUR_USER_ID";
    private Context mContext = null;

    /**
     * Only getCallerInfo fills this map, with the name, package and two version keys. The app id
     * and user id keys are never stored, so asking getCallerInfo for them reloads package info
     * each time and still returns null.
     */
    private HashMap<String, String> callerHashMap = new HashMap<String, String>();

    public PackageUtils(Context context) {
        mContext = context;
    }
    public static PackageUtils getInstance(Context context) {
        if (mInstance == null) {
            // The first Context is kept; later calls ignore their argument.
            mInstance = new PackageUtils(context);
        }
        return mInstance;

    }

    public static String getProviderAuthority(Context context,
            String providerName) {
        // return provider authority name
        Log.d(TAG, "getProviderAuthority " + providerName);
        String result = null;
        if (!TextUtils.isEmpty(providerName)) {
            try {
                // The process name and uid limit queryContentProviders to providers declared for
                // this app's process.
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_ACTIVITIES);
                List<ProviderInfo> providerList = context.getPackageManager()
                        .queryContentProviders(ai.processName, ai.uid, 0);
                // The loop does not stop at a match, so with duplicate names the last matching
                // authority wins. providerName must equal the provider's class name as the package
                // manager reports it.
                for (ProviderInfo pi : providerList) {
                    String name = pi.name;
                    String authority = pi.authority;
                    if (providerName.equals(name)) {
                        Log.i(TAG, "provider found: authority is " + authority);
                        result = authority;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "---- getProviderAuthority: " + e.toString());
                e.printStackTrace();
            }
        }

        // Null for an empty name, no match, or a failed lookup.
        return result;
    }

    public static String getPackageName(Context context) {
        String pkName = null;
        try {
            pkName = context.getPackageName();
        } catch (Exception e) {
            Log.e(TAG, "getPackageName: " + e.toString());
            e.printStackTrace();
        }
        return pkName;
    }

    /**
     * 获取调用者程序包信息，如包名、程序名、版本号等。
     * 
     * @return 对应键值的调用者程序包信息。
     */
    public String getCallerInfo(String key) {
        String result = null;
        // A cached key is served from the map; otherwise all four keys are loaded in one pass.
        if (this.callerHashMap.containsKey(key)) {
            result = this.callerHashMap.get(key);
        } else {
            try {
                final String packageName = mContext.getPackageName();
                final PackageInfo pkginfo = mContext.getPackageManager()
                        .getPackageInfo(packageName, 0);
                final ApplicationInfo appinfo = mContext.getPackageManager()
                        .getApplicationInfo(packageName, 0);
                // 保存程序包信息
                this.callerHashMap.put(KEY_CALLER_NAME, appinfo.loadLabel(
                        mContext.getPackageManager()).toString());
                this.callerHashMap.put(KEY_CALLER_PKG_NAME,
                        appinfo.packageName);
                this.callerHashMap.put(KEY_CALLER_VER_NAME,
                        pkginfo.versionName);
                // Stored as a decimal string; for example, version code 42 becomes "42".
                this.callerHashMap.put(KEY_CALLER_VER_CODE,
                        String.valueOf(pkginfo.versionCode));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // If a lookup threw partway, keys put before it stay cached and later ones are absent,
            // so this may be null, and the next call for a missing key loads again.
            result = this.callerHashMap.get(key);
        }
        return result;

    }

    /**
     * 设置应用Appid信息，可在项目的Application中获取Appid
     * @param appid 要设置的appid
     */
    public void setAppid(String appid) {
        mAppId = appid;
    }

    /**
     * 获取获取Appid信息
     * @return Appid
     */
    public String getAppid() {
        return mAppId;
    }

    /**
     * 设置用户标识，可填写开发者申请通行证
      * @param usrid 要设置的usrid
     */
    public void setUsrid(String usrid) {
        mUserid = usrid;
    }

    /**
     * 获取用户标识
     * 
     * @return 用户标识
     */
    public String getUsrid() {
        return mUserid;
    }
}

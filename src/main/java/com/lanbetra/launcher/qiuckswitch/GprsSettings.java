package com.lanbetra.launcher.qiuckswitch;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * Mobile data through the hidden ConnectivityManager methods of Android 4.x. Where the platform
 * hides or refuses them, the state reads as off and the switch stays as it is.
 */
public class GprsSettings extends SettingsManager {

	private static ConnectivityManager mConnectivityManager = null;

	private GprsSettings() {
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static void ensureInitialized() {
		if (mConnectivityManager == null)
			new GprsSettings();
	}

	public static boolean getGprsEnabled() {
		ensureInitialized();
		try {
			Method method = ConnectivityManager.class.getMethod("getMobileDataEnabled");
			return (Boolean) method.invoke(mConnectivityManager);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void setConnectivityChanged() {
		setEnabled(!getGprsEnabled());
	}

	public static void setEnabled(boolean enabled) {
		ensureInitialized();
		try {
			Method method = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
			method.invoke(mConnectivityManager, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Turns Wi-Fi on or off, or opens the system Wi-Fi screen, through a WifiManager obtained lazily
 * from the inherited mContext. Each public method first runs ensureInitialized, whose throwaway
 * instance only fills the static field.
 */
package com.lanbetra.launcher.qiuckswitch;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiSettings extends SettingsManager {

	private static WifiManager mWifiManager = null;

	private WifiSettings() {
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	private static void ensureInitialized() {
		if (mWifiManager == null)
			new WifiSettings();
	}

	public static boolean isEnabled() {
		ensureInitialized();
		return mWifiManager.isWifiEnabled();
	}

	public static void setWifiChaged() {
		setEnabled(!isEnabled());
	}

	/**
	 * Switches Wi-Fi on when enabled is true, off otherwise.
	 */
	public static void setEnabled(boolean enabled) {
		ensureInitialized();
		mWifiManager.setWifiEnabled(enabled);
	}

	public static void showSettings() {
		ensureInitialized();
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// Starting an activity from a context that is not an activity requires this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

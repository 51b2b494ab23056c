/*
 * Reports whether the GPS location provider is enabled and opens the location-source settings
 * screen. ensureInitialized builds an instance only while the content resolver is null. The
 * inherited constructor sets mContext first, and this constructor then takes the resolver from it.
 */
package com.lanbetra.launcher.qiuckswitch;

import android.content.ContentResolver;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Static-only helper; the instance built in ensureInitialized is discarded once the static fields are
 * set.
 */
public class GpsSettings extends SettingsManager {

	private static ContentResolver mContentResolver = null;

	private GpsSettings() {
		mContentResolver = mContext.getContentResolver();
	}

	private static void ensureInitialized() {
		if (mContentResolver == null)
			new GpsSettings();
	}

	public static boolean isEnabled() {
		ensureInitialized();
		return Settings.Secure.isLocationProviderEnabled(mContentResolver, LocationManager.GPS_PROVIDER);
	}

	@SuppressWarnings("unused")
	private static void changed() {
		ensureInitialized();
		boolean enable = isEnabled();
		Settings.Secure.setLocationProviderEnabled(mContentResolver, LocationManager.GPS_PROVIDER, !enable);	
	}
	
	public static void showSettings(){
		ensureInitialized();
		// FLAG_ACTIVITY_NEW_TASK is needed because mContext is an application context, not an
		// activity.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		mContext.startActivity(intent); 
	}
}

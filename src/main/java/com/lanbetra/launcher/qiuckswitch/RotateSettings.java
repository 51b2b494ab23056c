/*
 * Reads and writes the system auto-rotate setting through a content resolver, which is taken from
 * the inherited context on first use.
 */
package com.lanbetra.launcher.qiuckswitch;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Automatic screen rotation: 1 on, 0 off.
 */
public class RotateSettings extends SettingsManager {

	private static ContentResolver mContentResolver = null;

	private RotateSettings() {
		mContentResolver = mContext.getContentResolver();
	}

	private static void ensureInitialized() {
		// The constructor only fills the static resolver, and the instance is discarded.
		if (mContentResolver == null)
			new RotateSettings();
	}

	public static int getRotationStatus() {
		ensureInitialized();
		// Returns 0, meaning off, when the setting is absent.
		return Settings.System.getInt(mContentResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	public static void setRotateStatus(int status) {
		ensureInitialized();
		Settings.System.putInt(mContentResolver, Settings.System.ACCELEROMETER_ROTATION, status);
	}
}

package com.lanbetra.launcher.qiuckswitch;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Screen brightness (0-255) and its mode (1 automatic, 0 manual) in the system settings.
 */
public class BrightnessSettings extends SettingsManager {

	/**
	 * Phase of setScreenBrightnessWithoutMode when the bar is released; it is 1 while dragging.
	 */
	private static final int BRIGHTNESS_RELEASED = 2;

	private static ContentResolver mContentResolver = null;

	private static IBrightnessSettings mIBrightnessSettings = null;

	private BrightnessSettings() {
		mContentResolver = mContext.getContentResolver();
	}

	private static void ensureInitialized() {
		if (mContentResolver == null)
			new BrightnessSettings();
	}

	public static void bindIBrightnessSettings(IBrightnessSettings iBrightnessSettings) {
		mIBrightnessSettings = iBrightnessSettings;
	}

	public static int getSreenBrightMode() {
		ensureInitialized();
		return Settings.System.getInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void setSreenBrightMode(int mode) {
		ensureInitialized();
		Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}

	public static int getScreentBrightness() {
		ensureInitialized();
		return Settings.System.getInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * Shows the value on the bound window at once; only on release is it written to the system,
	 * leaving the brightness mode as it is.
	 */
	public static void setScreenBrightnessWithoutMode(int value, int phase) {
		ensureInitialized();
		if (mIBrightnessSettings != null)
			mIBrightnessSettings.setWindowsLayout(value);
		if (phase == BRIGHTNESS_RELEASED)
			Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS, value);
	}
}

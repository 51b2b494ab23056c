package com.lanbetra.launcher.qiuckswitch;

import android.media.AudioManager;

/**
 * The values the quick switches apply next. Each step starts from the system's current state.
 */
public class SettingsConstants {

	public static class Mode {
		public int rotate;
	}

	private static final Mode mMode = new Mode();

	/**
	 * Brightness mode to apply next; -1 until first read.
	 */
	private static int mBrightnessMode = -1;

	private static int mSound = AudioManager.RINGER_MODE_NORMAL;

	public static Mode getMode() {
		return mMode;
	}

	public static int getBrightnessMode() {
		if (mBrightnessMode < 0)
			setBrightnessMode();
		return mBrightnessMode;
	}

	/**
	 * The next mode is the other one than the system has now: automatic (1) after manual (0) and
	 * the reverse.
	 */
	public static void setBrightnessMode() {
		mBrightnessMode = BrightnessSettings.getSreenBrightMode() == 1 ? 0 : 1;
	}

	public static int getSound() {
		return mSound;
	}

	/**
	 * Ringer cycle: normal, vibrate, silent, normal.
	 */
	public static void setSound() {
		switch (SoundSettings.getMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			mSound = AudioManager.RINGER_MODE_VIBRATE;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			mSound = AudioManager.RINGER_MODE_SILENT;
			break;
		default:
			mSound = AudioManager.RINGER_MODE_NORMAL;
			break;
		}
	}
}

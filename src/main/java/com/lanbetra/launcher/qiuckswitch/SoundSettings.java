/*
 * Gets the AudioManager lazily, through the inherited mContext on first use, and reads or sets the
 * ringer mode with it. Each public method calls ensureInitialized first.
 */
package com.lanbetra.launcher.qiuckswitch;

import android.content.Context;
import android.media.AudioManager;

public class SoundSettings extends SettingsManager {

	public static final int RINGER_MODE_NORMAL = AudioManager.RINGER_MODE_NORMAL;

	public static final int RINGER_MODE_SILENT = AudioManager.RINGER_MODE_SILENT;

	private static AudioManager mAudioManager = null;

	private SoundSettings() {
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	private static void ensureInitialized() {
		// The new instance is thrown away. Only its constructor is needed, and it fills the static
		// field, so this runs once while the field is null.
		if (mAudioManager == null)
			new SoundSettings();
	}

	/**
	 * One of AudioManager's ringer modes: 0 silent, 1 vibrate, 2 normal.
	 */
	public static int getMode() {
		ensureInitialized();
		return mAudioManager.getRingerMode();
	}

	public static void setMode(int mode) {
		ensureInitialized();
		mAudioManager.setRingerMode(mode);
	}
}

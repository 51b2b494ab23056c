/*
 * Reads and writes single string and boolean values in one private preferences file, fetching the
 * SharedPreferences object anew on each call.
 */
package com.lanbetra.launcher.statistics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's flags and settings, in the Constant.XML_APPUSED preferences file.
 */
public class StPreferences {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Constant.XML_APPUSED, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the key was never written.
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to storage synchronously on the calling thread, unlike apply. Its returned
		// success flag is ignored here.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}

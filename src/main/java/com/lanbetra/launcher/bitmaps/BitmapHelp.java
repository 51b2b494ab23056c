/*
 * Lazily builds one shared BitmapUtils, with a cache size read from the wallpaper preferences or
 * the xUtils default disk cache size, and returns that same instance on later calls.
 */
package com.lanbetra.launcher.bitmaps;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			SharedPreferences sp = appContext.getSharedPreferences("sharepreference_wallpaper", Context.MODE_PRIVATE);
			bitmapUtils = new BitmapUtils(appContext, sp.getInt("cache_size", BitmapGlobalConfig.getDiskCacheSize()));
		}
		return bitmapUtils;
	}
}

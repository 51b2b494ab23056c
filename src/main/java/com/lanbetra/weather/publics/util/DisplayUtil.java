package com.lanbetra.weather.publics.util;

import android.content.Context;

public class DisplayUtil {

	/**
	 * Converts a size in pixels to sp, rounded to the nearest whole sp.
	 */
	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
}

/*
 * Answers whether the network is connected by delegating to DownloadUtil.isNetworkConnected.
 */
package com.lanbetra.weather.publics.util;

import android.content.Context;

import com.lanbetra.launcher.update.DownloadUtil;

public class ConnectUtil {

	public static boolean isNetworkConnected(Context context) {
		return DownloadUtil.isNetworkConnected(context);
	}
}

/*
 * Single-method listener that is handed a changed AppInfo list.
 */
package com.lanbetra.launcher.sortapps;

import com.android.launcher3.AppInfo;

import java.util.List;

public interface Callback {
	public void notifyDataChanged(List<AppInfo> appInfos);
}

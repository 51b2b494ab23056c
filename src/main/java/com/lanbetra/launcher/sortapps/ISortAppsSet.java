/*
 * Contract for a sort-apps set host: reports whether a sort's data is loaded and handles a click
 * carrying an Intent.
 */
package com.lanbetra.launcher.sortapps;

import android.content.Intent;

public interface ISortAppsSet {
	public boolean isLoaded(int sort);
	public void appsSetOnClick(Intent i);
}

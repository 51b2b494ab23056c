/*
 * Supplies the online and local wallpaper tabs, in that order, to the IndicatorFragmentActivity
 * base, which builds and manages the tabbed screen.
 */
package com.lanbetra.launcher.wallpaper;

import android.os.Bundle;

import com.lanbetra.launcher.R;

import java.util.List;

public class WallpaperListActivity extends IndicatorFragmentActivity {

	/**
	 * Tab ids do not follow list order: the online tab has id 1 yet is added first.
	 */
	public static final int FRAGMENT_ONLINE = 1;
	public static final int FRAGMENT_LOCAL = 0;
	
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONLINE, getString(R.string.online_wallpaper), FragmentOnlineWallpaper.class));
		tabs.add(new TabInfo(FRAGMENT_LOCAL, getString(R.string.local_wallpaper), FragmentLocalWallpaper.class));
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

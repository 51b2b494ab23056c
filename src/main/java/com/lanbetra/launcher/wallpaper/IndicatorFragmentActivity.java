package com.lanbetra.launcher.wallpaper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetra.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of titled tabs over fragment pages. All pages are added to one container at start and
 * all but the current one are hidden, so each keeps its state and its receivers; a tap on a tab
 * or a horizontal fling anywhere switches the page.
 */
public abstract class IndicatorFragmentActivity extends Activity {

	public static class TabInfo {
		final int id;
		final String title;
		final Class<?> fragmentClass;
		Fragment fragment;

		public TabInfo(int id, String title, Class<?> fragmentClass) {
			this.id = id;
			this.title = title;
			this.fragmentClass = fragmentClass;
		}
	}

	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
	private final List<View> mTabViews = new ArrayList<View>();
	private int mCurrentTab = 0;
	private GestureDetector mGestureDetector;

	/**
	 * Adds the tabs in display order and returns the id of the tab shown first.
	 */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titled_fragment_tab_activity);
		int defaultId = supplyTabs(mTabs);
		LinearLayout indicator = (LinearLayout) findViewById(R.id.indicator);
		LayoutInflater inflater = getLayoutInflater();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo tab = mTabs.get(i);
			if (tab.id == defaultId) {
				mCurrentTab = i;
			}
			View tabView = inflater.inflate(R.layout.title_flow_indicator, indicator, false);
			((TextView) tabView.findViewById(R.id.tab_title)).setText(tab.title);
			final int index = i;
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			indicator.addView(tabView);
			mTabViews.add(tabView);
			// after a restart the fragment manager has already restored the page
			String tag = String.valueOf(tab.id);
			tab.fragment = fm.findFragmentByTag(tag);
			if (tab.fragment == null) {
				tab.fragment = Fragment.instantiate(this, tab.fragmentClass.getName());
				ft.add(R.id.pager, tab.fragment, tag);
			}
		}
		for (int i = 0; i < mTabs.size(); i++) {
			mTabViews.get(i).setSelected(i == mCurrentTab);
			if (i == mCurrentTab) {
				ft.show(mTabs.get(i).fragment);
			} else {
				ft.hide(mTabs.get(i).fragment);
			}
		}
		ft.commit();
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				selectTab(velocityX < 0 ? mCurrentTab + 1 : mCurrentTab - 1);
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void selectTab(int index) {
		if (index < 0 || index >= mTabs.size() || index == mCurrentTab) {
			return;
		}
		getFragmentManager().beginTransaction()
				.hide(mTabs.get(mCurrentTab).fragment)
				.show(mTabs.get(index).fragment)
				.commit();
		mTabViews.get(mCurrentTab).setSelected(false);
		mTabViews.get(index).setSelected(true);
		mCurrentTab = index;
	}
}

package com.lanbetra.launcher.wallpaper;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.auscene.SceneController;
import com.lanbetra.launcher.bitmaps.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

/**
 * Base of the wallpaper list pages. The fields are set in onCreate, before onCreateView reads
 * them.
 */
public class BaseFragment extends Fragment {

	protected Context mContext;
	protected View mMainView;
	protected BitmapUtils bitmapUtils;
	protected SceneController mSceneController;
	/**
	 * Never assigned, so 0 for every page; the online page passes 1 to the detail screen itself.
	 */
	protected int mWallpaperType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
		mSceneController = ((LauncherApplication) getActivity().getApplication()).getSceneController();
	}

	protected void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Reads the bean list, the online flag and the start page from the intent extras. showPage keeps
 * one PhotoView in the container and records its index in mCurrentPage. The apply button reads
 * that index and runs an AsyncTask: it downloads off the main thread while feeding progress to the
 * button, then saves the result and broadcasts on the main thread.
 */
package com.lanbetra.launcher.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.bitmaps.BitmapHelp;
import com.lanbetra.launcher.util.Utils;
import com.lanbetra.launcher.view.PhotoView;
import com.lanbetra.launcher.view.ProgressButton;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows one wallpaper of the list it is given; a horizontal fling pages to the next or previous
 * one and a tap on the picture shows or hides the menus. Apply downloads an online wallpaper to
 * its local path first, then sets it as the device wallpaper and keeps it for the current scene.
 */
public class WallpaperDetailActivity extends Activity {

	/**
	 * This comes from the "wallpaperBeans" extra, and showPage calls size() on it, so the activity
	 * needs that extra.
	 */
	private ArrayList<WallpaperBean> mWallpaperBeans;
	/**
	 * Only showPage changes this, and only to an index inside the list.
	 */
	private int mCurrentPage;
	/**
	 * Decides in getLocalPath whether the path is derived from the large image url or read from
	 * the bean.
	 */
	private boolean mFromOnline;
	private BitmapUtils bitmapUtils;
	private FrameLayout mPageContainer;
	private View mMenus;
	private ProgressButton mLoadApply;
	/**
	 * Sees every touch through dispatchTouchEvent before any child does.
	 */
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaperdetail);
		Intent intent = getIntent();
		mWallpaperBeans = intent.getParcelableArrayListExtra("wallpaperBeans");
		mFromOnline = intent.getBooleanExtra("wallpaper_from_online", false);
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		mPageContainer = (FrameLayout) findViewById(R.id.viewpager);
		mMenus = findViewById(R.id.rl_menus);
		mLoadApply = (ProgressButton) findViewById(R.id.tv_load_apply);
		mLoadApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the entry on screen. apply makes the button unclickable until the task
				// ends, so repeated taps start no second download.
				apply(mWallpaperBeans.get(mCurrentPage));
			}
		});
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when its horizontal travel is larger than its vertical
				// travel. For example, dx 200 and dy 50 pages, while dx 50 and dy 200 is ignored.
				// e1 can be null when the detector missed the down event.
				if (e1 == null || Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				// A negative velocity means the finger moved left, which shows the next page. At
				// either end showPage rejects the index, so nothing happens.
				showPage(velocityX < 0 ? mCurrentPage + 1 : mCurrentPage - 1);
				return true;
			}
		});
		showPage(intent.getIntExtra("defaultPage", 0));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees events before the PhotoView can consume them, so flings page even over
		// the picture. Its result is ignored so normal dispatch still runs.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void showPage(int page) {
		if (page < 0 || page >= mWallpaperBeans.size()) {
			return;
		}
		mCurrentPage = page;
		WallpaperBean bean = mWallpaperBeans.get(page);
		String localPath = getLocalPath(bean);
		// Inflated against the container for its layout params but not attached. A new view is
		// made for each page.
		PhotoView photoView = (PhotoView) getLayoutInflater().inflate(R.layout.photo_view, mPageContainer, false);
		photoView.setOnViewTapListener(new PhotoView.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
				mMenus.setVisibility(mMenus.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// an online wallpaper not downloaded yet is shown from its large image
		bitmapUtils.display(photoView, new File(localPath).length() > 0 ? localPath
				: bean.getValueByKey(WallpaperBean.WALLPAPER_LARGE_PATH));
		// Drops the previous page's view so only one picture is held.
		mPageContainer.removeAllViews();
		mPageContainer.addView(photoView);
	}

	/**
	 * An online wallpaper lives, once downloaded, at the path its large image url gives.
	 */
	private String getLocalPath(WallpaperBean bean) {
		if (mFromOnline) {
			return FileUtil.getLocalWallpaperPath(this, bean.getValueByKey(WallpaperBean.WALLPAPER_LARGE_PATH));
		}
		return bean.getValueByKey(WallpaperBean.WALLPAPER_LOCAL_PATH);
	}

	private void apply(final WallpaperBean bean) {
		// Computed once, so the download target, the stream given to setStream and the saved
		// in-use path are the same file.
		final String localPath = getLocalPath(bean);
		mLoadApply.setClickable(false);
		new AsyncTask<Void, Integer, Boolean>() {
			// Written on the worker thread and read in onPostExecute. AsyncTask orders the two.
			boolean mDownloaded = false;

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// length() is 0 for a missing file too, so a missing or empty file triggers
					// the download and an existing one is reused.
					if (new File(localPath).length() == 0) {
						download(bean.getValueByKey(WallpaperBean.WALLPAPER_LARGE_PATH), new File(localPath));
						// Reached only when download returns normally. A thrown IOException skips
						// it, so no download broadcast is sent.
						mDownloaded = true;
					}
					InputStream in = new FileInputStream(localPath);
					try {
						// The stream is closed in the finally block even when setStream throws.
						// The IOException then makes the task return false.
						WallpaperManager.getInstance(WallpaperDetailActivity.this).setStream(in);
					} finally {
						in.close();
					}
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}

			/**
			 * A failed download leaves no file behind, so the local list never shows a part.
			 */
			private void download(String url, File file) throws IOException {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					// Any code other than 200 fails the task through the catch in doInBackground.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
					}
					// getContentLength gives -1 when the length is unknown, and then no progress
					// is published.
					long total = conn.getContentLength();
					// The mkdirs result is not checked. If the folder cannot be made,
					// FileOutputStream throws instead.
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					boolean complete = false;
					try {
						byte[] buff = new byte[8 * 1024];
						long current = 0;
						int len;
						while ((len = in.read(buff)) != -1) {
							out.write(buff, 0, len);
							current += len;
							if (total > 0) {
								// Long arithmetic keeps 100 * current from overflowing. For
								// example, total 2,000,000 and current 500,000 gives 25.
								publishProgress((int) (100 * current / total));
							}
						}
						// Set only after the whole body was copied. A read or write exception
						// leaves it false, so the finally block deletes the partial file.
						complete = true;
					} finally {
						out.close();
						in.close();
						if (!complete) {
							file.delete();
						}
					}
				} finally {
					conn.disconnect();
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// Runs on the main thread, so the button can be updated here.
				mLoadApply.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (mDownloaded) {
					// Sent whenever a download finished, even if setting the wallpaper then
					// failed.
					sendBroadcast(new Intent("action_lanbetra_wallpaper_download_completed"));
				}
				if (success) {
					// The wallpaper is recorded against whichever scene is current at this moment.
					int sceneId = ((LauncherApplication) getApplication()).getSceneController().getCurrenSceneId();
					Utils.saveWallpaperInUse(WallpaperDetailActivity.this, sceneId,
							bean.getValueByKey(WallpaperBean.WALLPAPER_NAME), localPath);
					sendBroadcast(new Intent(Utils.ACTION_WALLPAPER_DATA_CHANGE));
					Toast.makeText(WallpaperDetailActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(WallpaperDetailActivity.this, R.string.set_failure, Toast.LENGTH_SHORT).show();
					// Resets the bar and re-enables the button so the user can retry.
					mLoadApply.setProgress(0);
					mLoadApply.setClickable(true);
				}
			}
		}.execute();
	}
}

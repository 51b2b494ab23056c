/*
 * Screen that shows the app sets list and returns the chosen set to its caller. initView inflates
 * the layout and registers the activity as the list's ISortAppsSet callback. It also lays any
 * byte-array background passed in the intent under a mask. A click on a set reports back through
 * appsSetOnClick, which sets the result and finishes.
 */
package com.lanbetra.launcher.sortapps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.util.FastBlur;

public class SortAppsSetsAddedActivity extends Activity implements
		ISortAppsSet {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private View mRootView;

	private void initView() {
		setContentView(R.layout.sort_apps_sets_main);
		AllAppsSortListView appsSortListView = (AllAppsSortListView) findViewById(R.id.sort_apps_main_list);
		appsSortListView.setmISortAppsSet(this);
		Intent intent = getIntent();
		// mRootView must be found before setCurrentWallpaper runs, because that method sets its
		// background.
		mRootView = findViewById(R.id.sort_apps_sets_main_container);
		if (intent != null) {
			setCurrentWallpaper(intent);
		}
	}

	// set the passed background image, with a mask on top; without one the layout's stays
	private void setCurrentWallpaper(Intent intent) {
		byte[] blurBytes = getBGByteArray(intent);
		if (blurBytes == null) {
			return;
		}
		Drawable[] bgDrawables = new Drawable[] {
				new BitmapDrawable(
						getResources(),
						BitmapFactory.decodeByteArray(blurBytes, 0,
								blurBytes.length)),
				getResources().getDrawable(R.drawable.widget_picker_bg_mask) };
		LayerDrawable layerBG = new LayerDrawable(bgDrawables);
		mRootView.setBackground(layerBG);
	}

	private byte[] getBGByteArray(Intent intent) {
		byte[] blurBytes = (byte[]) intent.getExtra(
				"com.lanbetra.widgetpicker.extra.BITMAP_BG", null);
		return blurBytes;
	}

	private final class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	@Override
	public void appsSetOnClick(Intent result) {
		// A result without a String "id" extra is returned as cancelled, with the same intent
		// still attached; either way the screen closes.
		String id = (String) result.getExtra("id", null);
		if (id == null) {
			setResult(Activity.RESULT_CANCELED, result);
		} else {
			setResult(Activity.RESULT_OK, result);
		}
		finish();
	}

	@Override
	public boolean isLoaded(int sort) {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Decodes the bytes in params[0] and blurs them off the main thread. Back on the main thread,
	 * it sets the result under the same mask that setCurrentWallpaper uses.
	 */
	private class BlurAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Drawable[] bgDrawables = new Drawable[] {
					new BitmapDrawable(getResources(), (Bitmap) result),
					getResources().getDrawable(
							R.drawable.widget_picker_bg_mask) };
			LayerDrawable layerBG = new LayerDrawable(bgDrawables);
			mRootView.setBackground(layerBG);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			byte[] bytes = (byte[]) params[0];
			Bitmap originalBitmap = BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length);
			// Halving both sides before blurring means a 1080x1920 image is blurred at 540x960;
			// odd sizes truncate, so 1081 wide gives 540.
			float scaleFactor = 2f;
			int blurParam = 6;

			Bitmap blurBitamp = Bitmap.createBitmap(
					(int) (originalBitmap.getWidth() / scaleFactor),
					(int) (originalBitmap.getHeight() / scaleFactor),
					Bitmap.Config.ARGB_8888);
			// 缩放并实现低通滤波器，去除噪音
			Canvas blurBitampCanvas = new Canvas(blurBitamp);
			// The canvas is scaled by 1/2, so the full-size bitmap drawn at 0,0 fills the
			// half-size target, and FILTER_BITMAP_FLAG smooths the downscale.
			blurBitampCanvas.scale(1 / scaleFactor, 1 / scaleFactor);
			Paint lowPPaint = new Paint();
			lowPPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
			blurBitampCanvas.drawBitmap(originalBitmap, 0, 0, lowPPaint);

			// FastBlur.doBlur gets the downscaled bitmap, 6 and true, and its return value
			// replaces the bitmap.
			blurBitamp = FastBlur.doBlur(blurBitamp, blurParam, true);

			return blurBitamp;
		}

		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}

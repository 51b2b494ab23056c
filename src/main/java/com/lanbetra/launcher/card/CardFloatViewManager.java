/*
 * Supplies the floating image shown while a card row is dragged in a CardListView.
 * onCreateFloatView snapshots the visible row into a bitmap and stacks the card_mask drawable over
 * it as the background of an ImageView. onDestroyFloatView clears that image and recycles the
 * bitmap, so the two calls must alternate. The drag-move callback does nothing.
 */
package com.lanbetra.launcher.card;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanbetra.launcher.R;

public class CardFloatViewManager implements CardListView.FloatViewManager {

	private ListView mListView;
	private int mFloatBGColor = Color.BLACK;

	private Bitmap mFloatBitmap;

	private ImageView mImageView;

	private int mPaddingHorizon;
	
	private int mPaddingVertical ;
	
	public CardFloatViewManager(ListView lv) {
		mListView = lv;
		mPaddingHorizon = (int)mListView.getContext().getResources().getDimension(R.dimen.card_padding_horizon);
		mPaddingVertical = (int)mListView.getContext().getResources().getDimension(R.dimen.card_padding_vertical) ;
	}

	public void setBackgroundColor(int color) {
		mFloatBGColor = color;
	}

	/**
	 * Draws mask centered over a copy of src; a 200x100 source with an 80x40 mask puts the mask at
	 * left 60, top 30. src is returned unchanged when the mask is larger in either dimension, and
	 * null is returned for an empty source or a drawing failure.
	 */
	private Bitmap overlayBitmap(Bitmap src, Bitmap mask) {
		if (src == null || mask == null)
			return src;
		int w = src.getWidth();
		int h = src.getHeight();
		int maskWidth = mask.getWidth();
		int maskHeight = mask.getHeight();
		Bitmap bmp = null;
		if (w == 0 || h == 0)
			return null;
		if (w < maskWidth || h < maskHeight) {
			return src;
		} else {
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			try {
				Canvas cv = new Canvas(bmp);
				cv.drawBitmap(src, 0, 0, null);
				int left = (w - maskWidth) / 2;
				int top = (h - maskHeight) / 2;
				cv.drawBitmap(mask, left, top, null);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();
			} catch (Exception e) {
				bmp = null;
				e.getStackTrace();
			}

			return bmp;
		}

	}

	@Override
	public View onCreateFloatView(int position) {
		// Turns an adapter position into a child index: position 5, with one header and first
		// visible position 3, gives child 3. A position that is off screen has no child, so null
		// is returned.
		View v = mListView.getChildAt(position + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());

		if (v == null) {
			return null;
		}

		// Cleared so that the pressed highlight is not drawn into the bitmap.
		v.setPressed(false);

		// Create a copy of the drawing cache so that it does not get recycled
		// by the framework when the list tries to clean up memory

		mFloatBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mFloatBitmap);
		v.draw(canvas);
		Drawable[] layers = new Drawable[2];
		layers[0] = new BitmapDrawable(mListView.getContext().getResources(), mFloatBitmap);

		layers[1] = mListView.getContext().getResources().getDrawable(R.drawable.card_mask);
		LayerDrawable cardFloatLayer = new LayerDrawable(layers);
		// The mask layer is inset by the horizontal padding on both sides and by twice the
		// vertical padding at the bottom; the snapshot layer fills the whole row.
		cardFloatLayer.setLayerInset(1, mPaddingHorizon, 0, mPaddingHorizon, mPaddingVertical*2);

		// One ImageView is created once and reused for every drag.
		if (mImageView == null) {
			mImageView = new ImageView(mListView.getContext());
		}
		mImageView.setPadding(0, 0, 0, 0);
		mImageView.setBackgroundDrawable(cardFloatLayer);
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));
		return mImageView;
	}

	@Override
	public void onDragFloatView(View floatView, Point position, Point touch) {
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		((ImageView) floatView).setImageDrawable(null);
		// mFloatBitmap must have been set by onCreateFloatView first; after recycling, the bitmap
		// must not be drawn again.
		mFloatBitmap.recycle();
		mFloatBitmap = null;
	}
}

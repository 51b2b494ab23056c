/*
 * Image view that centres its drawable horizontally once, after the first layout in which the
 * drawable has a width, and lets callers slide it sideways without exposing empty space at either
 * edge. Every touch event goes to a GestureDetector, whose confirmed single taps are forwarded to
 * an OnViewTapListener, while double taps and flings do nothing extra. The horizontal offset lives
 * in mSuppMatrix, which both the initial centring and translate add to, so shifts accumulate.
 */
package com.lanbetra.launcher.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PhotoView extends ImageView implements GestureDetector.OnDoubleTapListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	GestureDetector mGestureDetector;

	OnViewTapListener mViewTapListener;
	private RectF mDisplayRect;

	private Matrix mSuppMatrix;

	Context context;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mSuppMatrix = new Matrix();

		mDisplayRect = new RectF();

		mGestureDetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return super.onFling(e1, e2, velocityX, velocityY);

					}

				});
		mGestureDetector.setOnDoubleTapListener(this);
		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		if (null != viewTreeObserver)
			viewTreeObserver.addOnGlobalLayoutListener(this);
	}

	/**
	 * 类似点击事件
	 */
	public final void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (mViewTapListener != null) {
			mViewTapListener.onViewTap(this, e.getX(), e.getY());
		}

		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Maps the drawable's intrinsic bounds through the matrix into the shared mDisplayRect, so the
	 * returned rect is overwritten by the next call. Returns null when there is no drawable.
	 */
	private RectF getDisplayRect(Matrix matrix) {

		final Drawable d = getDrawable();
		if (null != d) {
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(mDisplayRect);
			return mDisplayRect;
		}

		return null;
	}

	public void translate(float dx) {
		RectF rect = getDisplayRect(mSuppMatrix);
		// The shift is clamped so that neither image edge moves inside the view. With left at -100
		// and dx 150, left would reach 50, so dx becomes 100 and left stops at 0. With width 1080,
		// right at 1200 and dx -200, right would reach 1000, so dx becomes -120.
		if (dx > 0) {
			if (rect.left + dx > 0) {
				dx = 0 - rect.left;
			}
		} else {
			if (rect.right + dx < getWidth()) {
				dx = getWidth() - rect.right;
			}
		}
		// When the clamp leaves no shift, the matrix is not touched.
		if (dx > 0 || dx < 0) {
			mSuppMatrix.postTranslate(dx, 0);
			setImageMatrix(mSuppMatrix);
		}
	}

	private boolean hasTranslate = false;

	@Override
	public void onGlobalLayout() {
		// Global layout callbacks keep arriving, and this flag makes the centring happen only
		// once.
		if (!hasTranslate) {
			Drawable drawable = getDrawable();
			if (null != drawable) {
				int width = drawable.getIntrinsicWidth();
				// A width of -1 means the drawable has no intrinsic width, so centring waits for a
				// later layout. Otherwise, a 2160-px-wide image in a 1080-px view gets an offset
				// of -540, showing its middle.
				if (width != -1) {
					int offset = (getWidth() - width) / 2;
					
					mSuppMatrix.postTranslate(offset, 0);
					setImageMatrix(mSuppMatrix);
					hasTranslate = true;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
			// Returning true keeps the rest of each gesture coming to this view.
			return true;
		} else {
			return false;
		}
	}

}

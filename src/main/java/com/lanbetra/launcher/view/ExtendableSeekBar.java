/*
 * Wraps the platform SeekBar so one ExtendableSeekBarChangedListener receives every progress and
 * touch-tracking callback. The tracking callbacks receive this subclass instead of the base
 * SeekBar. Whether the bar is touchable maps straight onto its enabled state.
 */
package com.lanbetra.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar from 0 to 100 that reports to an ExtendableSeekBarChangedListener and can be made
 * untouchable.
 */
public class ExtendableSeekBar extends SeekBar {

	public interface ExtendableSeekBarChangedListener {

		void onProcessChanged(int progress, boolean isFromUser);

		void onStartTrackingTouch(ExtendableSeekBar seekBar);

		void onStopTrackingTouch(ExtendableSeekBar seekBar);
	}

	public ExtendableSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The base class keeps only one change listener, so this replaces any set before. The given
	 * listener is captured as is, so it must be non-null.
	 */
	public void setmExtendableSeekBarChangedListener(final ExtendableSeekBarChangedListener listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onProcessChanged(progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Passes the outer instance instead of the seekBar argument, which is the same
				// object, so the listener needs no cast.
				listener.onStartTrackingTouch(ExtendableSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(ExtendableSeekBar.this);
			}
		});
	}

	/**
	 * An untouchable bar is shown disabled and ignores touches.
	 */
	public void setTouchable(boolean touchable) {
		setEnabled(touchable);
	}
}

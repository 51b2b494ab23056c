package com.lanbetra.launcher.update;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog showing the given layout in the given style.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}

	/**
	 * The window is width x height, in dp.
	 */
	public CustomDialog(Context context, int width, int height, int layout, int style) {
		this(context, layout, style);
		float density = context.getResources().getDisplayMetrics().density;
		Window window = getWindow();
		window.setLayout((int) (width * density), (int) (height * density));
	}
}

/*
 * A GridView that consumes every ACTION_MOVE touch event itself, so it never scrolls or tracks a
 * drag, while down, up and all other events reach the normal grid handling.
 */
package com.lanbetra.launcher.sortapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DragAndSortGridView extends GridView{

	public DragAndSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DragAndSortGridView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    } 
	
	public DragAndSortGridView(Context context) {
        super(context);  
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true marks the move as handled without passing it on to the children or the
		// scroll logic.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}
	
}

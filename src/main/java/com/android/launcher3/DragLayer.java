package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The launcher's root view: workspace, hotseat, drop target bar and all-apps pane. While an app
 * is dragged it takes the touches and hands them to the drag controller.
 */
public class DragLayer extends FrameLayout {
    private DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(DragController controller) {
        mDragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController.isDragging() && !mDragController.isForwarded();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController.isDragging() && mDragController.onTouchEvent(ev);
    }

    /** The view's top-left corner in this layer's coordinates. */
    void getLocationInDragLayer(View v, int[] loc) {
        int[] mine = new int[2];
        getLocationInWindow(mine);
        v.getLocationInWindow(loc);
        loc[0] -= mine[0];
        loc[1] -= mine[1];
    }
}

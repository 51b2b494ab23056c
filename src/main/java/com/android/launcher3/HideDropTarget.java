package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "hide" target of the drop target bar: an app dropped here from the frequent-apps list is
 * hidden from that list.
 */
public class HideDropTarget extends TextView implements DropTarget {

    public HideDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return d.dragSource instanceof AutoArrangeCellLayout && d.dragInfo instanceof AppInfo;
    }

    @Override
    public void onDrop(DragObject d) {
        ((AutoArrangeCellLayout) d.dragSource).endDragging((AppInfo) d.dragInfo);
    }

    @Override
    public void onDragHover(boolean hover) {
        setActivated(hover);
    }
}

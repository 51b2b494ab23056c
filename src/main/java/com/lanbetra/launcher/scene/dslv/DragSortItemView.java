package com.lanbetra.launcher.scene.dslv;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A DragSortListView row: child 0 is the adapter's row. The list gives this view a fixed height
 * while a drag runs (1 px for the dragged row, row + gap for the row beside the gap); gravity TOP
 * keeps the row at the top with the gap below, BOTTOM puts the gap above.
 */
public class DragSortItemView extends ViewGroup {

    private int mGravity = Gravity.TOP;

    public DragSortItemView(Context context) {
        super(context);
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : child.getMeasuredHeight();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        int top = mGravity == Gravity.TOP ? 0 : getHeight() - child.getMeasuredHeight();
        child.layout(0, top, getWidth(), top + child.getMeasuredHeight());
    }
}

package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of the workspace. The launcher's pages replace its content with their own inflated view,
 * which fills the page; items are placed in cells of a COUNT_X by COUNT_Y grid.
 */
public class CellLayout extends FrameLayout {
    static final int COUNT_X = 4;
    static final int COUNT_Y = 4;

    Launcher mLauncher;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
    }

    /** Places the child at the cell its layout params name; false when the page refuses it. */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params,
            boolean markCells) {
        params.setup(getWidth() / COUNT_X, getHeight() / COUNT_Y, 0, 0, false, COUNT_X);
        child.setId(childId);
        addView(child, index, params);
        return true;
    }

    /** The cell under the point, or {-1, -1} when the page takes no items. */
    int[] findNearestArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX,
            int spanY, View ignoreView, boolean ignoreOccupied, int[] result, int[] resultSpan,
            boolean[][] occupied) {
        if (result == null) {
            result = new int[2];
        }
        result[0] = Math.max(0, Math.min(COUNT_X - 1, pixelX * COUNT_X / Math.max(1, getWidth())));
        result[1] = Math.max(0, Math.min(COUNT_Y - 1, pixelY * COUNT_Y / Math.max(1, getHeight())));
        return result;
    }

    /** A child that was dragged away comes back after the drop. */
    public void onDropChild(View child) {
    }

    /** Where a child sits: its cell and span, turned into pixels by setup. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan = 1;
        public int cellVSpan = 1;

        public LayoutParams(int cellX, int cellY) {
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }

        public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap,
                boolean invertHorizontally, int colCount) {
            int x = invertHorizontally ? colCount - cellX - cellHSpan : cellX;
            width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap;
            height = cellVSpan * cellHeight + (cellVSpan - 1) * heightGap;
            leftMargin = x * (cellWidth + widthGap);
            topMargin = cellY * (cellHeight + heightGap);
        }
    }
}

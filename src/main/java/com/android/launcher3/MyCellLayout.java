package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A workspace page of the launcher's own (scene cards, frequent apps). Fields are set before the
 * subclass constructor runs, since it uses them first thing.
 */
public class MyCellLayout extends CellLayout {
    protected Context mContext;
    protected LauncherApplication mApplcation;

    public MyCellLayout(Context context) {
        this(context, null);
    }

    public MyCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mApplcation = (LauncherApplication) context.getApplicationContext();
    }
}

/*
 * Holds a row's name and icon views; T9Adapter keeps one in each row's tag so recycled rows skip
 * the view lookups.
 */
package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder extends View {
    public TextView appName;
    public ImageView appIcon;
    protected AppInfo appInfo;

    public ViewHolder(Context context) {
        super(context);
    }

    public void setViewHoler(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}

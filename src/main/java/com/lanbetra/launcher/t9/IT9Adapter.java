/*
 * Lets the filter grid launch an item and fetch its AppInfo.
 */
package com.lanbetra.launcher.t9;

import com.android.launcher3.AppInfo;

public interface IT9Adapter {
    void start(int index);

    AppInfo getItemAppInfo(int position);
}

package com.android.launcher3;

import java.util.ArrayList;

/**
 * The data of one load of the all-apps pane: the apps in, the sorted apps out, and what to run in
 * the background and afterwards.
 */
class AsyncTaskPageData {
    interface AsyncTaskCallback {
        void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
    }

    ArrayList<AppInfo> items;
    AsyncTaskCallback doInBackgroundCallback;
    AsyncTaskCallback postExecuteCallback;

    AsyncTaskPageData(ArrayList<AppInfo> items, AsyncTaskCallback bgR, AsyncTaskCallback postR) {
        this.items = items;
        doInBackgroundCallback = bgR;
        postExecuteCallback = postR;
    }
}

/*
 * Runs a page's background callback on the task's worker thread, then hands the same page data to
 * its post-execute callback on the UI thread. The stored priority is applied only when
 * syncThreadPriority is called, and then to the calling thread.
 */
package com.android.launcher3;

import android.os.AsyncTask;
import android.os.Process;

// Runs the background callback of a page's data and hands the result to its post-execute callback.
class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
    int page;
    int threadPriority;

    AppsCustomizeAsyncTask(int page) {
        this.page = page;
        threadPriority = Process.THREAD_PRIORITY_DEFAULT;
    }

    @Override
    protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
        // Only a single page per task is handled; with zero or several arguments no callback runs
        // and the result is null.
        if (params.length != 1) return null;
        params[0].doInBackgroundCallback.run(this, params[0]);
        return params[0];
    }

    @Override
    protected void onPostExecute(AsyncTaskPageData result) {
        result.postExecuteCallback.run(this, result);
    }

    void setThreadPriority(int priority) {
        threadPriority = priority;
    }

    void syncThreadPriority() {
        Process.setThreadPriority(threadPriority);
    }
}

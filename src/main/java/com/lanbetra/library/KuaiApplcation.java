/*
 * Stores the running Application in a static field during onCreate; it is null until then.
 */
package com.lanbetra.library;

import android.app.Application;

public class KuaiApplcation extends Application {
	public static Application mApplication;
	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}
}

/*
 * Base constructor stores the application context in a static field that every subclass reads.
 */
package com.lanbetra.launcher.qiuckswitch;

import android.content.Context;

import com.lanbetra.library.KuaiApplcation;

public class SettingsManager {

	public static Context mContext  ;
	
	protected SettingsManager(){
		this.mContext =  KuaiApplcation.mApplication.getApplicationContext();
	}
	

}

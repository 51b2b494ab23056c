/*
 * Reads the airplane-mode setting and opens the system airplane-mode settings screen, through
 * static methods only. Each public method first calls ensureInitialized, which runs the private
 * constructor so that the inherited mContext and this class's content resolver get set.
 */
package com.lanbetra.launcher.qiuckswitch;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

public class AirplaneModeSettings extends SettingsManager {
	
	private static ContentResolver mContentResolver = null;
	
	private static int AIRPLANE_MODE = 0;
	
	private AirplaneModeSettings(){
		mContentResolver = mContext.getContentResolver();
	}
	
	private static void ensureInitialized(){
		if(mContext == null || mContentResolver == null){
			new AirplaneModeSettings();
		}
	}
	
	public static void showSettings(){
		ensureInitialized();
		Intent intent = new Intent(   
	      Settings.ACTION_AIRPLANE_MODE_SETTINGS); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	public static int getAirplaneMode(){
		ensureInitialized();
		int airplaneMode = 0;
		try {
			// If the setting is absent, AIRPLANE_MODE (0) is the default. Any exception is printed
			// and 0 is returned, so callers treat only 1 as on.
			airplaneMode = Settings.System.getInt(mContentResolver, Settings.Global.AIRPLANE_MODE_ON,AIRPLANE_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return airplaneMode;
	}
	
	
	
}

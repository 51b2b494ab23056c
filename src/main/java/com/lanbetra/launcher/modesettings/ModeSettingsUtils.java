/*
 * Static helpers for scene data. One helper loads every scene through the application's scene
 * service, and two others map a scene id to its name string resource or its icon drawable
 * resource.
 */
package com.lanbetra.launcher.modesettings;

import android.content.Context;

import com.android.launcher3.LauncherApplication;
import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.auscene.SceneConstants;
import com.lanbetra.library.KuaiApplcation;

import java.util.HashMap;
import java.util.Vector;

public class ModeSettingsUtils {
	private static Context mContext=KuaiApplcation.mApplication;
	public static final int[] NAME={R.string.scene_home,R.string.scene_work,R.string.scene_out};
	public static final HashMap<String , Integer> mHashMap=new HashMap<String, Integer>();
	
	private static void fillBitmapMap(){
		if(mHashMap.size()==0){
			mHashMap.put("1", R.drawable.btn_modesettings_home);
			mHashMap.put("2", R.drawable.btn_modesettings_work);
			mHashMap.put("3", R.drawable.btn_modesettings_out_selector);
		}
	}
	/**
	 * 获得存储数据
	 * @param mContext
	 * @return 
	 */
	public static Vector<Scene> getModeSettingsInfo(Context mContext){
		// Stays null if the lookup throws. The exception is only printed, and callers receive
		// null.
		Vector<Scene> mVector = null;
		try {
			LauncherApplication application = (LauncherApplication) mContext.getApplicationContext();
			mVector = application.getSeneService().findAllScene();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mVector;
	}
	
	
	/**
	 * Any id other than HOME, WORK or OUT falls back to the home name.
	 */
	public static int getResId(int id){
		int name=R.string.scene_home;
			if(SceneConstants.HOME == id)name=R.string.scene_home;
			else if(SceneConstants.WORK == id)name=R.string.scene_work;
			else if(SceneConstants.OUT == id)name=R.string.scene_out;
		return name;
	}
	/**
	 * 获得资源id
	 * @param id
	 * @return
	 */
	public static int getBitmapId(int id){
		// The map is filled lazily with the keys "1", "2" and "3". For any other id, get returns
		// null and unboxing it to int throws a NullPointerException.
		fillBitmapMap();
		return mHashMap.get(String.valueOf(id));
	}
}

/*
 * Looks up drawables of another installed package by name. getGraphContext opens a context on that
 * package, and its resources resolve a fully qualified "package:drawable/name" identifier.
 * getIconIdByName returns that id, and loadBitmapByName decodes it into a bitmap.
 */
package com.lanbetra.library.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 资源工具类
 * 
 */
public class ResourceTools {
	
	/**
	 * 包名扫描,合并resource
	 * @param context
	 * @param packageName
	 * @return Contex
	 */
	private static  Context getGraphContext(Context context, String packageName) {
		// Returns null when the package is not installed; both callers check for that.
		Context mGraphContext = null;
		try {
			mGraphContext = context.createPackageContext(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			mGraphContext = null;
			e.printStackTrace();
		}
		return mGraphContext;
	}
	
	/**
	 * 根据包名和图片名称来获取icon对应的id
	 * 
	 * @param context
	 * @param packageName
	 * @param iconName
	 * @return
	 */
	public static int getIconIdByName(Context context, String packageName,
			String iconName) {
		// Falls back to the platform alert icon when the package or drawable cannot be found, or
		// when the lookup throws.
		int icon = android.R.drawable.ic_dialog_alert;
		try {
			Context targetContext = getGraphContext(context, packageName);
			Resources r = targetContext != null ? targetContext.getResources() : null;
			if(r!=null){
				// The name already carries the package and type, so those two arguments can be
				// null.
				int id = r.getIdentifier(packageName + ":drawable/" + iconName,
						null, null);
				// 0: no such drawable, keep the default icon
				if (id != 0) {
					icon = id;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}
	
	/**
	 * 根据图片名称来获取对应的图片
	 * 
	 * @param context
	 * @param packageName 包名
	 * @param iconName 图片名称 
	 * @return
	 */
	public static Bitmap loadBitmapByName(Context context, String packageName,
			String iconName) {
		Context targetContext = getGraphContext(context, packageName);
		Resources r = targetContext != null ? targetContext.getResources() : null;
		int id = -1;
		if(r != null){
			id = r.getIdentifier(packageName + ":drawable/" + iconName, null, null);
		}		
		//id大于0时才解码图片
		Bitmap bm = null;
		try{
			// id stays -1 without resources, and getIdentifier yields 0 for an unknown name. Both
			// give null, as does running out of memory while decoding.
			bm = id <= 0 ? null : BitmapFactory.decodeResource(r, id);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		return bm;
	}

}

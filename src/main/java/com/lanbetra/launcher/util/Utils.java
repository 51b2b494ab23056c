package com.lanbetra.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanbetra.launcher.R;

public class Utils {
	
	/**
	 * wallpaper
	 */
	public static final String ACTION_WALLPAPER_DATA_CHANGE = "action_lanbetra_wallpaper_data_change";
	
	public static final String WALLPAPER = "wallpaper";
	/*
	 * 换壁图片
	 */
	public static final String WALLPAPER_DRAWABLE = "wallpaper_drawable";
	/*
	 * 换壁图图片id
	 */
	public static final String WALLPAPER_DRAWABLE_RESID = "wallpaper_drawable_res";
	
	/*
	 * 识别不同的壁纸
	 */
	public static final String SP_WALLPAPER = "sp_wallpaper";
	public static final String SP_WALLPAPER_LAUNCHER = "sp_wallpaper_launcher_use";
	
	/**
	 * 保存本地图片
	 * @param context
	 */
	public static void saveLocalPicture(Context context){
		SharedPreferences prefs = context.getSharedPreferences("sharepreference_wallpaper", Context.MODE_PRIVATE);
	}
	
	/**
	 * 获取当前使用壁纸的路径
	 * @param context
	 * @param sceneId
	 * @return
	 */
	public static String getCurrentUsePath(Context context, int sceneId){
		String currentUseWallPaperPath = "";
		if(context != null){
			SharedPreferences prefs = context.getSharedPreferences("sharepreference_wallpaper", Context.MODE_PRIVATE);
			if(1 == sceneId){
				currentUseWallPaperPath = prefs.getString("home_wallpaper_path", "");
			}else if(2 == sceneId){
				currentUseWallPaperPath = prefs.getString("work_wallpaper_path", "");
			}else if(3 == sceneId){
				currentUseWallPaperPath = prefs.getString("out_wallpaper_path", "");
			}
		}
		return currentUseWallPaperPath;
	}
	
	/**
	 * 保存某个场景下壁纸名称和路径
	 * @param context
	 * @param sceneId
	 * @param wallpaerName
	 * @param wallpaerPath
	 */
	public static void saveWallpaperInUse(Context context, int sceneId, String wallpaerName, String wallpaerPath){
		SharedPreferences prefs = context.getSharedPreferences("sharepreference_wallpaper", Context.MODE_PRIVATE);
		if(1 == sceneId){
			prefs.edit().putString("home_wallpaper_name", wallpaerName).putString("home_wallpaper_path", wallpaerPath).commit();
		}else if(2 == sceneId){
			prefs.edit().putString("work_wallpaper_name", wallpaerName).putString("work_wallpaper_path", wallpaerPath).commit();
		}else if(3 == sceneId){
			prefs.edit().putString("out_wallpaper_name", wallpaerName).putString("out_wallpaper_path", wallpaerPath).commit();
		}
	}
	
	/**
	 * 获取当前场景下保存的壁纸名称
	 * @param context
	 * @param sceneId
	 * @return
	 */
	public static String getCurrentSceneInUseWallpaper(Context context, int sceneId){
		SharedPreferences prefs = context.getSharedPreferences("sharepreference_wallpaper", Context.MODE_PRIVATE);
		String in_use_wallpaper = null;
		if(1 == sceneId) {
			in_use_wallpaper = prefs.getString("home_wallpaper_name", "");
		} else if(2 == sceneId){
			in_use_wallpaper = prefs.getString("work_wallpaper_name", "");
		} else if(3 == sceneId){
			in_use_wallpaper = prefs.getString("out_wallpaper_name", "");
		}
		return in_use_wallpaper;
	}
	
	public static int getDrawable(String drawable) {
        int folderIcon = R.drawable.icon_news;
        if (!TextUtils.isEmpty(drawable)) {
            if ("icon_calendar".equals(drawable)) {
                folderIcon = R.drawable.icon_calendar;
            } else if ("icon_joke".equals(drawable)) {
                folderIcon = R.drawable.icon_joke;
            } else if ("icon_news".equals(drawable)) {
                folderIcon = R.drawable.icon_news;
            } else if ("icon_shares".equals(drawable)) {
                folderIcon = R.drawable.icon_shares;
            } else if ("icon_time".equals(drawable)) {
                folderIcon = R.drawable.icon_time;
            } else if ("icon_timer".equals(drawable)) {
                folderIcon = R.drawable.icon_timer;
            } else if ("icon_wallpaper".equals(drawable)) {
                folderIcon = R.drawable.icon_wallpaper;
            } else if ("icon_weather".equals(drawable)) {
                folderIcon = R.drawable.icon_weather;
            } else if ("icon_off".equals(drawable)) {
                folderIcon = R.drawable.icon_off;
            }
        }
        return folderIcon;
    }

}

/*
 * Saves and reads, per scene, the name and path of the wallpaper in use, stored in the private
 * preferences file "sharepreference_wallpaper", and maps icon names to drawable resources. The
 * HOME, WORK and OUT scene ids from SceneConstants each select their own pair of name and path
 * keys. Any other scene id saves nothing and reads back as empty or null. The save method and the
 * two getters must be given the same scene id for stored values to be found.
 */
package com.lanbetra.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.SceneConstants;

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
			// A scene id other than HOME, WORK or OUT leaves the result as "", and so does a null
			// context.
			if(SceneConstants.HOME == sceneId){
				currentUseWallPaperPath = prefs.getString(SceneConstants.HOME_WALLPAPER_PATH, "");
			}else if(SceneConstants.WORK == sceneId){
				currentUseWallPaperPath = prefs.getString(SceneConstants.WORK_WALLPAPER_PATH, "");
			}else if(SceneConstants.OUT == sceneId){
				currentUseWallPaperPath = prefs.getString(SceneConstants.OUT_WALLPAPER_PATH, "");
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
		if(SceneConstants.HOME == sceneId){
			// Name and path go into one edit so they are committed together, and commit writes
			// synchronously before returning. An unknown scene id falls through every branch and
			// writes nothing.
			prefs.edit().putString(SceneConstants.HOME_WALLPAPER_NAME, wallpaerName).putString(SceneConstants.HOME_WALLPAPER_PATH, wallpaerPath).commit();
		}else if(SceneConstants.WORK == sceneId){
			prefs.edit().putString(SceneConstants.WORK_WALLPAPER_NAME, wallpaerName).putString(SceneConstants.WORK_WALLPAPER_PATH, wallpaerPath).commit();
		}else if(SceneConstants.OUT == sceneId){
			prefs.edit().putString(SceneConstants.OUT_WALLPAPER_NAME, wallpaerName).putString(SceneConstants.OUT_WALLPAPER_PATH, wallpaerPath).commit();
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
		// Stays null for an unknown scene id, while a known scene with nothing saved yet gives "".
		String in_use_wallpaper = null;
		if(SceneConstants.HOME == sceneId) {
			in_use_wallpaper = prefs.getString(SceneConstants.HOME_WALLPAPER_NAME, "");
		} else if(SceneConstants.WORK == sceneId){
			in_use_wallpaper = prefs.getString(SceneConstants.WORK_WALLPAPER_NAME, "");
		} else if(SceneConstants.OUT == sceneId){
			in_use_wallpaper = prefs.getString(SceneConstants.OUT_WALLPAPER_NAME, "");
		}
		return in_use_wallpaper;
	}
	
	/**
	 * Maps a fixed set of icon names to drawable ids by exact string match. Null, empty or unknown
	 * names, such as "icon_music", fall back to icon_news.
	 */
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

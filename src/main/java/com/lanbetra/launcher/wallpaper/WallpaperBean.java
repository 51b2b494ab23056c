/*
 * Holds one wallpaper's fields as strings in a HashMap keyed by the public constants. It passes
 * through intents as a Parcelable by writing that map and reading it back.
 */
package com.lanbetra.launcher.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class WallpaperBean implements Parcelable {
	
	public static final String WALLPAPER_ID = "wallpaper_id";
	public static final String WALLPAPER_NAME = "wallpaper_name";
	public static final String WALLPAPER_THUMBNAIL_PATH = "wallpaper_thumbnail_path";
	public static final String WALLPAPER_LARGE_PATH = "wallpaper_large_path";
	public static final String WALLPAPER_LOCAL_PATH = "wallpaper_local_path";
	public static final String WALLPAPER_CATE = "wallpaper_cate";
	public static final String WALLPAPER_ORIGIN = "wallpaper_origin";
	public static final String LIVE_WALLPAPER_URL = "live_wallpaper_url";
	HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Shares the other bean's map rather than copying it, so a later setValueByKey on either bean
     * is seen by both.
     */
    public void clone(WallpaperBean wb){
    	this.map = wb.map;
    }
    
	
	public void setValueByKey(String key,String value){
		map.put(key, value);
	}
	public String getValueByKey(String key){
		String value = map.get(key);
		// A key that was never set, or was set to null, reads as "", so callers can use equals or
		// isEmpty without a null check.
		if (value == null) {
			value = "";
		}
		return value;
	}
	public static final Parcelable.Creator<WallpaperBean> CREATOR = new Parcelable.Creator<WallpaperBean>() {

		@Override
		public WallpaperBean createFromParcel(Parcel source) {
			WallpaperBean bean=new WallpaperBean();
			// Reads back the single map in the form writeToParcel wrote it, so the write and read
			// order must stay matched.
			bean.map=source.readHashMap(HashMap.class.getClassLoader());
			return bean;
		}

		@Override
		public WallpaperBean[] newArray(int size) {
			return null;
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(map);
	}
	@Override
	public int describeContents() {
		return 0;
	}

}

/*
 * Turns a wallpaper JSON response into WallpaperBean records and reads its item count. json2lists
 * walks the "detail" array, copies the cate, large and thumbnail fields and the optional id and
 * apk fields into each bean, and names the bean by passing EncryptUtil.md5key of the large path
 * through EncryptUtil.guiseFileName. It then checks FileUtil's local path for that large path: a
 * non-empty file there gives origin "2" plus the local path, otherwise origin "3". Parse errors
 * are only printed, so callers get a partial or empty list, or a total of 0, rather than an
 * exception.
 */
package com.lanbetra.launcher.wallpaper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperJsonParseUtil {

	public static ArrayList<WallpaperBean> json2lists(String json_content, Context context, int wallpaperType) {
		ArrayList<WallpaperBean> wallpaperBeans = new ArrayList<WallpaperBean>();
		try {
			JSONObject jsonObject = new JSONObject(json_content);
			JSONArray jsonArray = jsonObject.getJSONArray("detail");
			int length = jsonArray.length();
			// An empty "detail" array skips the loop and yields an empty list.
			if (jsonArray != null && length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					WallpaperBean tempBean = new WallpaperBean();
					String wallpaper_cate = object.getString("cate");
					tempBean.setValueByKey(WallpaperBean.WALLPAPER_CATE, wallpaper_cate);
					String wallpaper_large_path = object.getString("large");
					tempBean.setValueByKey(WallpaperBean.WALLPAPER_LARGE_PATH, wallpaper_large_path);
					String wallpaper_thumbnail_path = object.getString("thumbnail");
					tempBean.setValueByKey(WallpaperBean.WALLPAPER_THUMBNAIL_PATH, wallpaper_thumbnail_path);
					// The name depends only on the large path, so two entries sharing one large
					// URL get the same name.
					String key_md5 = EncryptUtil.md5key(wallpaper_large_path);
					String wallpaper_name = EncryptUtil.guiseFileName(key_md5);
					tempBean.setValueByKey(WallpaperBean.WALLPAPER_NAME, wallpaper_name);
					if (object.has("id")) {
						String id = object.getString("id");
						tempBean.setValueByKey(WallpaperBean.WALLPAPER_ID, id);
					}
					String live_wallpaper_url = null;
					if (object.has("apk")) {
						live_wallpaper_url = object.getString("apk");
						tempBean.setValueByKey(WallpaperBean.LIVE_WALLPAPER_URL, live_wallpaper_url);
					}
					String wallpaper_local_path = FileUtil.getLocalWallpaperPath(
							context, wallpaper_large_path);
					File wallpaper_local_file = new File(wallpaper_local_path);
					// A zero-length file counts as absent, so a half-written download is still
					// offered as origin "3".
					if (wallpaper_local_file.exists() && (wallpaper_local_file.length() > 0)) {
						tempBean.setValueByKey(WallpaperBean.WALLPAPER_LOCAL_PATH, wallpaper_local_path);
						tempBean.setValueByKey(WallpaperBean.WALLPAPER_ORIGIN, "2");
					} else {
						tempBean.setValueByKey(WallpaperBean.WALLPAPER_ORIGIN, "3");
					}
					wallpaperBeans.add(tempBean);
				}
				// Beans built before a failing entry are kept: if the third object lacks
				// "thumbnail", getString throws and the returned list holds two beans.
				return wallpaperBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wallpaperBeans;
	}

	/**
	 * Reads the top-level "total" integer; malformed JSON or a missing or non-numeric "total"
	 * gives 0.
	 */
	public static int totalWallpapers(String json_content) {
		int total = 0;
		try {
			JSONObject jsonObject = new JSONObject(json_content);
			total = jsonObject.getInt("total");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

}

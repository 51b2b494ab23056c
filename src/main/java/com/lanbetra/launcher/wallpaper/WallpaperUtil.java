/*
 * Manages wallpaper images kept in FileUtil's local wallpaper folder. preload decodes the three
 * bundled default drawables on a background thread, writes each there as a PNG under its constant
 * name, then records those defaults as the home, work and out scene wallpapers if no scene
 * wallpaper name is saved yet. loadLocalWallpaper and getLocalWallpapers build bean lists from the
 * non-empty files in that folder. getResId and getResByScene map default names or scene ids back
 * to drawables and fall back to the home default.
 */
package com.lanbetra.launcher.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.auscene.SceneConstants;
import com.lanbetra.launcher.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WallpaperUtil {

	public static final String WALLPAPER_HOME_DEFAULT = "wallpaper_home_default";
	public static final String WALLPAPER_WORK_DEFAULT = "wallpaper_work_default";
	public static final String WALLPAPER_OUT_DEFAULT = "wallpaper_out_default";

	public static final String WALLPAPER_ADD_ICON = "wallpaper_add_icon";
	public static final String BASE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/lanbetra/wallpaper/";

	public static void getLocalWallpapers(final Context context,
			ArrayList<WallpaperBean> wallpaperBeans) {
		// Clearing first keeps repeated calls from stacking duplicate entries, since
		// loadLocalWallpaper only adds.
		wallpaperBeans.clear();
		loadLocalWallpaper(context,wallpaperBeans);
	}

	public static void preload(final Context context) {
		// One try block covers every step, so a failure stops the rest: if writing the out default
		// throws, the work and home files and the presets are never written.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap wallpaper_out_default = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.wallpaper_out_default);
					saveBitmapToSDcard(context, WallpaperUtil.WALLPAPER_OUT_DEFAULT,
							wallpaper_out_default);
					Bitmap wallpaper_work_default = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.wallpaper_work_default);
					saveBitmapToSDcard(context, WallpaperUtil.WALLPAPER_WORK_DEFAULT,
							wallpaper_work_default);
					Bitmap wallpaper_home_default = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.wallpaper_home_default);
					saveBitmapToSDcard(context, WallpaperUtil.WALLPAPER_HOME_DEFAULT,
							wallpaper_home_default);
					// Runs only after all three files are written, so the saved names point at
					// files that exist.
					savePresetWallpaper(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static void savePresetWallpaper(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sharepreference_wallpaper",
				Context.MODE_PRIVATE);
		// Presets are written only when none of the three scene keys exist; if even one is saved,
		// all three are left alone.
		if (!sp.contains(SceneConstants.HOME_WALLPAPER_NAME)
				&& !sp.contains(SceneConstants.WORK_WALLPAPER_NAME)
				&& !sp.contains(SceneConstants.OUT_WALLPAPER_NAME)) {
			// scenes: 1 = home, 2 = work, 3 = out
			Utils.saveWallpaperInUse(context,
					SceneConstants.HOME,
					WALLPAPER_HOME_DEFAULT, WALLPAPER_HOME_DEFAULT);
			Utils.saveWallpaperInUse(context,
					SceneConstants.WORK,
					WALLPAPER_WORK_DEFAULT, WALLPAPER_WORK_DEFAULT);
			Utils.saveWallpaperInUse(context,
					SceneConstants.OUT,
					WALLPAPER_OUT_DEFAULT, WALLPAPER_OUT_DEFAULT);
		}
	}

	/**
	 * The filename is appended straight onto the parent path, so that path must end with a
	 * separator; an existing file of the same name is overwritten.
	 */
	public static void saveBitmapToSDcard(Context context, String filename,
			Bitmap bitmap) throws IOException {
		String filePath = FileUtil.getLocalWallpaperParentPath(context)
				+ filename;
		File baseFile = new File(FileUtil.getLocalWallpaperParentPath(context));
		if (!baseFile.exists()) {
			baseFile.mkdirs();
		}
		File file = new File(filePath);
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A failure to open the file is rethrown to the caller, while flush and close failures
			// below are only printed.
			throw e;
		}
		// PNG is lossless, so Android ignores the quality argument of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty, null or unknown names fall back to the home default; WALLPAPER_ADD_ICON maps to an
	 * icon drawable rather than a wallpaper.
	 */
	public static int getResId(String wallpaper_name) {
		int resId = R.drawable.wallpaper_home_default;
		if (!TextUtils.isEmpty(wallpaper_name)) {
			if (WallpaperUtil.WALLPAPER_HOME_DEFAULT.equals(wallpaper_name)) {
				resId = R.drawable.wallpaper_home_default;
			} else if (WALLPAPER_WORK_DEFAULT.equals(wallpaper_name)) {
				resId = R.drawable.wallpaper_work_default;
			} else if (WallpaperUtil.WALLPAPER_OUT_DEFAULT.equals(wallpaper_name)) {
				resId = R.drawable.wallpaper_out_default;
			} else if (WallpaperUtil.WALLPAPER_ADD_ICON.equals(wallpaper_name)) {
				resId = R.drawable.ic_launcher_clear_active_holo;
			}
		}
		return resId;
	}

	/**
	 * Any scene id other than HOME, WORK or OUT resolves to the home default.
	 */
	public static int getResByScene(int sceneId) {
		int resId = R.drawable.wallpaper_home_default;
		if (SceneConstants.HOME == sceneId) {
			resId = R.drawable.wallpaper_home_default;
		} else if (SceneConstants.WORK == sceneId) {
			resId = R.drawable.wallpaper_work_default;
		} else if (SceneConstants.OUT == sceneId) {
			resId = R.drawable.wallpaper_out_default;
		}
		return resId;
	}

	public static void loadLocalWallpaper(Context context,
			ArrayList<WallpaperBean> wallpaperBeans) {
		File parentFile = new File(FileUtil.getLocalWallpaperParentPath(context));
		File[] files = parentFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Zero-length files are skipped, matching the non-empty check json2lists uses for
				// downloaded copies.
				return pathname.length() > 0;
			}
		});
		// listFiles returns null when the folder is missing or unreadable, and the list is then
		// left unchanged.
		if (files != null) {
			for (File file : files) {
				String wallpaper_name = file.getName();
				WallpaperBean wallpaperBean = new WallpaperBean();
				wallpaperBean.setValueByKey(WallpaperBean.WALLPAPER_NAME,
						wallpaper_name);
				wallpaperBean.setValueByKey(WallpaperBean.WALLPAPER_LOCAL_PATH,
						file.getAbsolutePath());
				// Any name containing "add", anywhere in it, is marked origin "4"; all other files
				// are marked "2".
				if (wallpaper_name.contains("add")) {
					wallpaperBean.setValueByKey(WallpaperBean.WALLPAPER_ORIGIN,
							"4");
				} else {
					wallpaperBean.setValueByKey(WallpaperBean.WALLPAPER_ORIGIN,
							"2");
				}
				// Inserting at index 0 reverses the listing order, and listFiles promises no
				// order, so the result order is not guaranteed.
				wallpaperBeans.add(0, wallpaperBean);
			}
		}
	}

}

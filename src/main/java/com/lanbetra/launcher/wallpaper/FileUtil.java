package com.lanbetra.launcher.wallpaper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Below this much free external storage the online list warns before it loads.
	 */
	private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

	public static boolean isSpaceEnough(Context context) {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) statFs.getAvailableBlocks() * statFs.getBlockSize() >= MIN_FREE_SPACE;
	}

	/**
	 * The text last stored for this exact url, or null when there is none.
	 */
	public static String getUrlCacheResult(Context context, String url) {
		File file = getUrlCacheFile(context, url);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buff = new byte[8 * 1024];
				int len;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void cacheRequestResult(Context context, String url, String result) {
		try {
			OutputStream out = new FileOutputStream(getUrlCacheFile(context, url));
			try {
				out.write(result.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static File getUrlCacheFile(Context context, String url) {
		return new File(context.getCacheDir(), EncryptUtil.md5key(url));
	}

	/**
	 * The folder every local wallpaper is stored in; it ends in a separator, so callers append the
	 * file name.
	 */
	public static String getLocalWallpaperParentPath(Context context) {
		return WallpaperUtil.BASE_PATH;
	}

	/**
	 * Where the large image at this url is stored once downloaded. Its file name is the
	 * wallpaper_name WallpaperJsonParseUtil gives the online entry, so both lists mark the same
	 * wallpaper as in use.
	 */
	public static String getLocalWallpaperPath(Context context, String largeUrl) {
		return getLocalWallpaperParentPath(context) + EncryptUtil.guiseFileName(EncryptUtil.md5key(largeUrl));
	}
}

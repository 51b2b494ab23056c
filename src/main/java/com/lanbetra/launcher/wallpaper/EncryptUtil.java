package com.lanbetra.launcher.wallpaper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class EncryptUtil {

	/**
	 * Lower-case hex MD5 of the text, so the same url always gives the same key.
	 */
	public static String md5key(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The file name a downloaded wallpaper is stored under: the key in upper case with no
	 * extension, so the media scanner leaves it alone and it can never contain the "add" that
	 * WallpaperUtil.loadLocalWallpaper reads as the add entry.
	 */
	public static String guiseFileName(String key) {
		return key.toUpperCase(Locale.US);
	}
}

/*
 * Holds the intent extra key and the two values that push notification intents use for it.
 */
package com.lanbetra.library.push;

public class Constants {
	public static final String DOWNLOAD_CLICK_PATH = "download_click_path";
	public static final String MSGPUSH_SPECIALLIST_DOWNLOAD = "msgpush_speciallist_download";
	public static final String MSGPUSH_GAMEDETAIL_DOWNLOAD = "msgpush_gamedetail_download";
}

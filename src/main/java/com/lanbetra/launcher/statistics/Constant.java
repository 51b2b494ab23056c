/*
 * Holds the string and number constants shared across the statistics package. PROVIDER_AUTHORITIES
 * builds the provider's content addresses and its URI matcher entries. JAVA_SUBINTENTBEG is the
 * offset into a stored intent string that both the database upgrade and StatisticsUtils cut from,
 * so changing it changes what both of them extract. The remaining strings are intent actions, key
 * names, activity class names and tags for where an app was opened or removed.
 */
package com.lanbetra.launcher.statistics;

public class Constant {
	
    /**
     * Zero-based start offset for Java substring; the SQL upgrade adds one (117 becomes 118)
     * because SQLite substr counts from 1.
     */
    public static final int JAVA_SUBINTENTBEG = 117;
    public static final String ACTION_STARTRECODE = "com.lanbetra.launcher.loglistener";
    public static final String ACTION_BOOTCOMPLETE ="android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_APPINSTALL = "android.intent.action.PACKAGE_ADDED";
	public static final String ACTION_APPUNINSTALL = "android.intent.action.PACKAGE_REMOVED";
	public static final String KEY_ISDATALOAD = "key_isdataload";
	public static final String KEY_APPS_HAVE_SORT = "key_isappssorted";
	public static final String KEY_LASTLANGUAGE = "key_lastlanguage";
	public static final String KEY_HOTSET_DATA = "key_hotset_data";
	
	public static final String PACKAGE_GALLERY = "com.android.gallery3d.app.Gallery";
	public static final String PACKAGE_DIALTACT = "com.android.contacts.activities.DialtactsActivity";
	public static final String PACKAGE_CAMEAR = "com.android.camera.CameraLauncher";
	
	/**
	 * Must match the authority used in the URI_MATCHER entries, or every provider call falls into
	 * the unmatched branches.
	 */
	public static final String PROVIDER_AUTHORITIES = "com.lanbetra.launcher.statistics.data";
	
    public static final String RESUME_TO_MAIN_SCREEN = "resume_to_main_screen";
	
    public static final String ICON_DOCK_DELETED = "icon_in_dock_deleted";// when delete a icon in Dock
    
    public static final String OPEN_FROM_T9 = "open_from_t9";// 数字九宫日志统计
    public static final String UNINSTALL_FROM_T9 = "uninstall_from_t9";// 数字九宫卸载日志统计
    
    public static final String OPEN_FROM_NEW_INSTALL = "open_from_new_install";// 新安装应用启动日志统计
    
    public static final String DELETE_FROM_MAIN_SCREEN = "delete_from_main_screen";// 主屏幕卸载
    public static final String OPEN_FROM_MAIN_SCREEN = "open_from_main_screen";// 主屏幕启动
    public static final String OPEN_FROM_DOCK = "open_from_dock";// Dock启动
    public static final String OPEN_FROM_ALL_APPS = "open_from_all_apps";// 所有应用启动
    public static final String OPEN_ALL_APPS = "open_all_apps";// open all apps
    
    public static final String OPEN_FROM_SPEECH = "open_from_speech";// 语音启动
    
    public static final String UNINSTALL_FROM_MAIN_SCREEN = "uninstall_from_main_screen";// 主屏幕卸载
    public static final String UNINSTALL_FROM_DOCK = "uninstall_from_dock";// Dock卸载
    public static final String UNINSTALL_FROM_ALL_APPS = "uninstall_from_all_apps";// 所有应用卸载
    
    public static final String XML_APPUSED = "xml_appused";
}

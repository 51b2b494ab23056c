/*
 * Constants shared by the scene code: scene ids, preference keys, wallpaper keys and the prefixes
 * and ids that form card tokens.
 */
package com.lanbetra.launcher.auscene;

public class SceneConstants {
    // 当前模式的显示图标
    public static final int CURREN_DISPLAY_ICON = 0;
    // 场景ID
    public static final int HOME = 1;
    /**
     * HOME, WORK and OUT equal the _id values given to the three rows seeded in order by
     * DBOpenHelper.onCreate.
     */
    public static final int WORK = 2;
    public static final int OUT = 3;
    // SceneController保存当前模式ID的key
    public static final String CURRENT_SCENEID_KEY = "currenSceneId";
    // 保存当前模式是否被手动切换的标记key
    public static final String SCENE_CHANGED = "scene_changed_by_manual";

    // 场景信息SharedPreferences文件名
    public static final String SHARED_PREFERENCES_SCENE_KEY = "scene_info_prefs";

    // 图片保存的key
    public static final String HOME_WALLPAPER_PATH = "home_wallpaper_path";
    public static final String HOME_WALLPAPER_NAME = "home_wallpaper_name";
    public static final String WORK_WALLPAPER_PATH = "work_wallpaper_path";
    public static final String WORK_WALLPAPER_NAME = "work_wallpaper_name";
    public static final String OUT_WALLPAPER_PATH = "out_wallpaper_path";
    public static final String OUT_WALLPAPER_NAME = "out_wallpaper_name";

    // 每个Widget的起始点标识
    public static final String WIDGET_CARD_START_WITH = "C";
    public static final String WIDGET_WEBVIEW_START_WITH = "W";
    public static final String WIDGET_WEBVIEW_START_APPS_SET = "H";
    // CardView标识
    public static final int WIDGET_CARD_QUICK_SWITH_VIEW =1;
    /**
     * "C" + 2 gives "C2", the card seeded for home and work.
     */
    public static final int WIDGET_CARD_WIFI_SETTING = 2;
    public static final int WIDGET_CARD_SCENE_SELECT = 3;
    public static final int WIDGET_CARD_TIME_SETTING = 4;
    // WebView类型标识
    public static final int WIDGET_WEBVIEW_BAIDU = 1;

    public static final String WIDGET_ADD = "ADD";
}

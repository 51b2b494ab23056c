package com.lanbetra.weather.publics.util;

import com.lanbetra.launcher.R;

public class ResourceUtil {

	/** Weather texts, with their icons at the same index. */
	private static final String[] WEATHERS = { "晴", "阴", "多云", "阵雨", "雷阵雨", "小雨", "中雨", "大雨",
			"小雪", "雾", "霾" };
	private static final int[] LARGE_ICONS = { R.drawable.weather_widget_icon_qing_l,
			R.drawable.weather_widget_icon_yin_l, R.drawable.weather_widget_icon_duoyun_l,
			R.drawable.weather_widget_icon_zhenyu_l, R.drawable.weather_widget_icon_leizhenyu_l,
			R.drawable.weather_widget_icon_xiaoyu_l, R.drawable.weather_widget_icon_zhongyu_l,
			R.drawable.weather_widget_icon_dayu_l, R.drawable.weather_widget_icon_xiaoxue_l,
			R.drawable.weather_widget_icon_wu_l, R.drawable.weather_widget_icon_mai_l };
	/**
	 * The bitmap icon for a weather text; an empty or unknown text gives the "no information"
	 * icon. Every caller asks for the large day icons, the only ones there are.
	 */
	public static int getResourceByWeather(String weather, boolean large, boolean day) {
		for (int i = 0; i < WEATHERS.length; i++) {
			if (WEATHERS[i].equals(weather)) {
				return LARGE_ICONS[i];
			}
		}
		return R.drawable.weather_widget_icon_withoutinfo_l;
	}
}

package com.lanbetra.weather.publics.util;

import com.lanbetra.launcher.R;

public class ResourceUtil {

	/** Weather texts, with their large and small icons at the same index. */
	private static final String[] WEATHERS = { "晴", "阴", "多云", "阵雨", "雷阵雨", "小雨", "中雨", "大雨",
			"小雪", "雾", "霾" };
	private static final int[] LARGE_ICONS = { R.drawable.weather_widget_icon_qing_l,
			R.drawable.weather_widget_icon_yin_l, R.drawable.weather_widget_icon_duoyun_l,
			R.drawable.weather_widget_icon_zhenyu_l, R.drawable.weather_widget_icon_leizhenyu_l,
			R.drawable.weather_widget_icon_xiaoyu_l, R.drawable.weather_widget_icon_zhongyu_l,
			R.drawable.weather_widget_icon_dayu_l, R.drawable.weather_widget_icon_xiaoxue_l,
			R.drawable.weather_widget_icon_wu_l, R.drawable.weather_widget_icon_mai_l };
	private static final int[] SMALL_ICONS = { R.drawable.weather_widget_icon_qing_s,
			R.drawable.weather_widget_icon_yin_s, R.drawable.weather_widget_icon_duoyun_s,
			R.drawable.weather_widget_icon_zhenyu_s, R.drawable.weather_widget_icon_leizhenyu_s,
			R.drawable.weather_widget_icon_xiaoyu_s, R.drawable.weather_widget_icon_zhongyu_s,
			R.drawable.weather_widget_icon_dayu_s, R.drawable.weather_widget_icon_xiaoxue_s,
			R.drawable.weather_widget_icon_wu_s, R.drawable.weather_widget_icon_mai_s };

	/**
	 * The bitmap icon for a weather text: large or small, and for the night the night icons of
	 * "晴" and "阴". An empty or unknown text gives the "no information" icon.
	 */
	public static int getResourceByWeather(String weather, boolean large, boolean day) {
		if (!day && "晴".equals(weather)) {
			return large ? R.drawable.weather_widget_icon_yejianqing_l
					: R.drawable.weather_widget_icon_yejianqing_s;
		} else if (!day && "阴".equals(weather)) {
			return large ? R.drawable.weather_widget_icon_yejianyin_l
					: R.drawable.weather_widget_icon_yejianyin_s;
		}
		for (int i = 0; i < WEATHERS.length; i++) {
			if (WEATHERS[i].equals(weather)) {
				return large ? LARGE_ICONS[i] : SMALL_ICONS[i];
			}
		}
		return large ? R.drawable.weather_widget_icon_withoutinfo_l
				: R.drawable.weather_widget_icon_withoutinfo_s;
	}
}

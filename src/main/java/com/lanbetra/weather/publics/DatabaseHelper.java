package com.lanbetra.weather.publics;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbetra.launcher.R;
import com.lanbetra.weather.publics.bean.WeatherInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The weather module's stored data, in the "weather" preferences: the local city and, per city,
 * its last weather with the update time. A city is written "province|city", as in R.raw.china_city.
 */
public class DatabaseHelper {
	private static final String PREFS_NAME = "weather";
	private static final String KEY_LOCAL_CITY = "local_city";
	private static final String KEY_WEATHER = "weather_";
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The local city, "" when none is set yet.
	 */
	public static String getLocalCity(Context context) {
		return getPrefs(context).getString(KEY_LOCAL_CITY, "");
	}

	public static void setLocalCity(Context context, String city) {
		getPrefs(context).edit().putString(KEY_LOCAL_CITY, city).apply();
	}

	/**
	 * The city's last stored weather, or null when there is none.
	 */
	public static WeatherInfo getTodayData(Context context, String city) {
		String json = getPrefs(context).getString(KEY_WEATHER + city, null);
		if (json == null) {
			return null;
		}
		try {
			return new WeatherInfo(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Stores the weather service's answer for the city, adding city_name and update_time.
	 */
	public static void saveWeather(Context context, String city, JSONObject weather)
			throws JSONException {
		weather.put("city_name", city);
		weather.put("update_time", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
		getPrefs(context).edit().putString(KEY_WEATHER + city, weather.toString()).apply();
	}

	/**
	 * When the local city's weather was stored ("yyyy-MM-dd HH:mm:ss"), "" when never.
	 */
	public static String getUpdateTime(Context context) {
		WeatherInfo info = getTodayData(context, getLocalCity(context));
		return info == null ? "" : info.getValueByKey("update_time");
	}

	/**
	 * The cities of R.raw.china_city, one "province|city" per line.
	 */
	public static List<String> getCities(Context context) {
		List<String> cities = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources()
					.openRawResource(R.raw.china_city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					cities.add(line.trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			// The cities read so far are kept.
		}
		return cities;
	}

	/**
	 * The city's own name: the part after the last '|'.
	 */
	public static String getCityName(String city) {
		return city.substring(city.lastIndexOf('|') + 1);
	}
}

package com.lanbetra.weather.publics.bean;

import org.json.JSONObject;

/**
 * One city's stored weather: the weather service's fields (weather_day, weather_night, nowtemper)
 * plus city_name and update_time, as DatabaseHelper stores them.
 */
public class WeatherInfo {
	private final JSONObject mValues;

	public WeatherInfo(JSONObject values) {
		mValues = values;
	}

	/**
	 * The value of a field, or "" when the record has none.
	 */
	public String getValueByKey(String key) {
		return mValues.optString(key);
	}
}

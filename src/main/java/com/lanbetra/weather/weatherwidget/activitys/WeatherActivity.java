package com.lanbetra.weather.weatherwidget.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.weather.WeatherControl;

/**
 * Today's weather of the local city, shown by a WeatherControl of its own, with a refresh and a
 * relocate control.
 */
public class WeatherActivity extends Activity {
	private WeatherControl mWeatherControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_view);
		mWeatherControl = new WeatherControl(this, findViewById(R.id.weatherViewGroup));
		// Here the weather tap would reopen this screen, and the date tap needs the Launcher's
		// app list: both stay inert. The city tap still opens the city search.
		findViewById(R.id.ll_weatherstate).setOnClickListener(null);
		findViewById(R.id.ll_daestate).setOnClickListener(null);
		findViewById(R.id.iv_weather_fresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWeatherControl.freshClick(WeatherActivity.this);
			}
		});
		findViewById(R.id.tv_weather_loc_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWeatherControl.locationClick(WeatherActivity.this);
			}
		});
	}
}

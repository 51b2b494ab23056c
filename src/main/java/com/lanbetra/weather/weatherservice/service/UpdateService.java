package com.lanbetra.weather.weatherservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanbetra.launcher.weather.IWeatherListener;
import com.lanbetra.library.upgrade.HttpUtil;
import com.lanbetra.weather.publics.DatabaseHelper;
import com.lanbetra.weather.publics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the local city's weather: finds the city (the stored one, else a location fix), fetches
 * its weather from the weather service when the stored one is over 2 hours old, stores it with
 * DatabaseHelper, and tells the listeners on the main thread. Started by the application and on a
 * refresh, bound by each WeatherControl; also acts on the update and relocate broadcasts.
 */
public class UpdateService extends Service {
	public static final String ACTION_LOCATION_UPDATE = "action.lanbetra.weather.location.update";
	public static final String ACTION_WEATHER_UPDATE = "com.lanbetra.weather.weather.update";
	public static final String EXTRA_ACTIVE_FRESH_LOCATION = "data_active_fresh_location";
	/** GET this with the URL-encoded city name; the answer is a JSON object of the day's weather. */
	public static final String WEATHER_URL = "http://weather.example/api/weather?city=";
	private static final long UPDATE_INTERVAL = 2 * 60 * 60 * 1000;
	private static final long LOCATION_TIMEOUT = 60 * 1000;
	private static final int HTTP_TIMEOUT = 10 * 1000;
	private static final String TAG = "UpdateService";

	private final MyBinder mBinder = new MyBinder();
	// Held weakly: nothing removes a listener, so a closed screen's control must not be kept.
	private final Set<IWeatherListener> mListeners = Collections
			.newSetFromMap(new WeakHashMap<IWeatherListener, Boolean>());
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private Handler mHandler;
	private LocationClient mLocationClient;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_LOCATION_UPDATE.equals(intent.getAction())
					&& intent.getBooleanExtra(EXTRA_ACTIVE_FRESH_LOCATION, false)) {
				startLocation();
			} else {
				update();
			}
		}
	};

	private final Runnable mLocationTimeout = new Runnable() {
		@Override
		public void run() {
			mLocationClient.stop();
			onLocationFailure();
		}
	};

	public class MyBinder extends Binder {
		public UpdateService getService() {
			return UpdateService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler(Looper.getMainLooper());
		IntentFilter filter = new IntentFilter(ACTION_LOCATION_UPDATE);
		filter.addAction(ACTION_WEATHER_UPDATE);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		update();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		if (mLocationClient != null) {
			mHandler.removeCallbacks(mLocationTimeout);
			mLocationClient.stop();
		}
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	public void setWeatherListener(IWeatherListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Updates the local city's weather, locating first when no city is stored.
	 */
	private void update() {
		String city = DatabaseHelper.getLocalCity(this);
		if (TextUtils.isEmpty(city)) {
			startLocation();
		} else {
			updateWeather(city, false, true);
		}
	}

	private void startLocation() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(new CityLocationListener());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(false);
			option.setCoorType("bd09ll");
			// "all" makes the fix carry its address, and so the city.
			option.setAddrType("all");
			mLocationClient.setLocOption(option);
		}
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
			mHandler.postDelayed(mLocationTimeout, LOCATION_TIMEOUT);
		}
	}

	private class CityLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String city = location == null ? null : findCity(location.getCity());
					// A fix without a known city is ignored; the client keeps trying until the
					// timeout.
					if (city != null && mLocationClient.isStarted()) {
						mHandler.removeCallbacks(mLocationTimeout);
						mLocationClient.stop();
						DatabaseHelper.setLocalCity(UpdateService.this, city);
						updateWeather(city, true, true);
					}
				}
			});
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * The "province|city" of R.raw.china_city whose city begins the located name (which may end in
	 * "市" or the like), the longest such; null when none does.
	 */
	private String findCity(String locatedName) {
		if (TextUtils.isEmpty(locatedName)) {
			return null;
		}
		String found = null;
		for (String city : DatabaseHelper.getCities(this)) {
			String name = DatabaseHelper.getCityName(city);
			if (locatedName.startsWith(name)
					&& (found == null || name.length() > DatabaseHelper.getCityName(found).length())) {
				found = city;
			}
		}
		return found;
	}

	/**
	 * Without a fix, the stored city (if any) is kept and its weather updated.
	 */
	private void onLocationFailure() {
		String city = DatabaseHelper.getLocalCity(this);
		if (TextUtils.isEmpty(city)) {
			for (IWeatherListener listener : new ArrayList<IWeatherListener>(mListeners)) {
				listener.locationFailure(this, null);
			}
		} else {
			updateWeather(city, false, false);
		}
	}

	/**
	 * Fetches and stores the city's weather when forced or when the stored one is outdated, then
	 * tells the listeners on the main thread: locationSuccess with the city when it was located or
	 * stored, else locationFailure with whether weather is stored; updateViews in both cases.
	 */
	private void updateWeather(final String city, final boolean force, final boolean located) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (force || isOutdated()) {
					JSONObject weather = fetchWeather(DatabaseHelper.getCityName(city));
					if (weather != null) {
						try {
							DatabaseHelper.saveWeather(UpdateService.this, city, weather);
						} catch (JSONException e) {
							LogUtil.log(TAG, "weather not stored: " + e);
						}
					}
				}
				final boolean hasWeather = DatabaseHelper.getTodayData(UpdateService.this, city) != null;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (IWeatherListener listener : new ArrayList<IWeatherListener>(mListeners)) {
							if (located) {
								listener.locationSuccess(UpdateService.this, city);
							} else {
								listener.locationFailure(UpdateService.this, hasWeather);
							}
							listener.updateViews();
						}
					}
				});
			}
		});
	}

	/**
	 * Whether the local city's weather is missing or over 2 hours old.
	 */
	private boolean isOutdated() {
		try {
			long time = new SimpleDateFormat(DatabaseHelper.TIME_FORMAT, Locale.US)
					.parse(DatabaseHelper.getUpdateTime(this)).getTime();
			return System.currentTimeMillis() - time > UPDATE_INTERVAL;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * The weather service's answer for the city name, or null on a network error, a status other
	 * than 200 (an unknown city answers 404) or a body that is not a JSON object.
	 */
	private JSONObject fetchWeather(String name) {
		try {
			String body = HttpUtil.getResponseFromGetUrl(
					WEATHER_URL + URLEncoder.encode(name, "UTF-8"), HTTP_TIMEOUT, this);
			return body == null ? null : new JSONObject(body);
		} catch (IOException | JSONException e) {
			LogUtil.log(TAG, "weather of " + name + ": " + e);
		}
		return null;
	}
}

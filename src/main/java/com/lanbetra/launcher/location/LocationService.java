/*
 * Finds the device's position through the Baidu LocationClient and switches the launcher to a
 * scene saved near that spot. getInstance makes one shared instance that keeps the first caller's
 * context and handler. startLocation configures and starts the client and arms a one-minute
 * timeout that stops it if no fix arrived. The listener keeps the first fix whose coordinates are
 * both positive, marks success, runs checkCurrentLocation and stops the client.
 * checkCurrentLocation measures that fix against the scenes' saved coordinates with getDistance,
 * then either changes the current scene or sends the handler message 0 or 1.
 */
package com.lanbetra.launcher.location;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.launcher3.LauncherApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanbetra.launcher.auscene.Scene;
import com.lanbetra.launcher.auscene.SeneService;

import java.util.Vector;

public class LocationService {

	/**
	 * In milliseconds, 60 * 1000 = 60000 (one minute). It is the delay of the timeout that
	 * startLocation posts.
	 */
	public static final long LOCATION_TIMEOUT = 60 * 1000;
	/**
	 * In metres, so getDistance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	private static final String TAG = "LocationService";
	private Context mContext;
	private Handler mHandler;
	private LocationClient mLocationClient;
	public static LocationService mLocationService;
	/**
	 * Set by the listener on a valid fix and reset by startLocation for each session. The timeout
	 * stops the client only while this is still false.
	 */
	boolean isLocationSuccess = false;
	/**
	 * -1 means no fix yet. checkCurrentLocation measures distances only once both coordinates are
	 * positive.
	 */
	private Double mLatitude_current = -1.0;
	private Double mLongitude_current = -1.0;
	/**
	 * Keeps the last posted timeout so that the next startLocation can cancel it.
	 */
	private Runnable mTimeout;

	private LocationService(Context context, Handler handler) {
		mContext = context;
		mLocationClient = new LocationClient(mContext);
		mLocationClient.setAK("YOUR_BAIDU_LOCATION_AK");
		mLocationClient.registerLocationListener(new MyLocationListenner());
		mHandler = handler;
	}

	/**
	 * Later calls return the existing instance and ignore their arguments, so messages 0 and 1
	 * always go to the first caller's handler.
	 */
	public static LocationService getInstance(Context context, Handler handler) {
		if (mLocationService == null) {
			synchronized (LocationService.class) {
				if (mLocationService == null) {
					mLocationService = new LocationService(context, handler);
				}
			}
		}
		return mLocationService;
	}

	/**
	 * Starts locating; stops the client again if no location arrives within LOCATION_TIMEOUT.
	 */
	public void startLocation() {
		// Calls made while the client is running do nothing, so no second timeout is armed.
		if (mLocationClient.isStarted() == false) {
			isLocationSuccess = false;
			setLocationOption();
			mLocationClient.start();
			// An earlier session's timeout must not stop this one.
			mHandler.removeCallbacks(mTimeout);
			mHandler.postDelayed(mTimeout = new Runnable() {
				@Override
				public void run() {
					if (!isLocationSuccess) {
						try {
							mLocationClient.stop();
						} catch (Exception e) {

						}
					}
				}
			}, LOCATION_TIMEOUT);
		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(false);
		option.setCoorType("bd09ll"); // baidu
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(30000);
		option.setPriority(2);
		option.setPoiNumber(10);
		option.disableCache(true);

		mLocationClient.setLocOption(option);
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (null != location) {
				Log.e("HNX", "LocationService onReceiveLocation");
				Double latitude = location.getLatitude();
				Double longitude = location.getLongitude();
				// A fix with a zero or negative coordinate is dropped and the client keeps
				// running, so a later fix or the timeout ends the session.
				if (latitude > 0 && longitude > 0) {
					mLatitude_current = latitude;
					mLongitude_current = longitude;
					isLocationSuccess = true;
					checkCurrentLocation();
					mLocationClient.stop();
				}
			}
		}
	}

	/**
	 * check current location
	 */
	private void checkCurrentLocation() {
		Log.d("HNX", "LocationService checkCurrentLocation");
		boolean currentLocationSaved = false;
		// Becomes true when the current scene has saved coordinates. After no scene matches, it
		// decides whether message 1 is sent.
		boolean currenSceneSavedLocation = false;
		LauncherApplication application = (LauncherApplication) mContext
				.getApplicationContext();
		SeneService sceneSerice = application.getSeneService();
		Vector<Scene> scenes = sceneSerice.findAllScene();
		// Scenes are checked in the order findAllScene returns them, and the first one in range
		// wins.
		for (Scene scene : scenes) {
			if (scene.get_id() == application.getSceneController()
					.getCurrenSceneId()) {
				if (scene.getLocationLat() > 0 && scene.getLocationLng() > 0) {
					currenSceneSavedLocation = true;
				}
			}
			if (scene.getLocationLat() > 0 && scene.getLocationLng() > 0
					&& mLongitude_current > 0 && mLatitude_current > 0) {
				Double distance = getDistance(scene.getLocationLng(),
						scene.getLocationLat(), mLongitude_current,
						mLatitude_current);
				// The range is 500 metres. Example: a scene saved 0.001 degrees of latitude from
				// the fix is about 111 m away (0.001 * pi / 180 * 6378137), so it matches.
				if (distance < 500) {
					if (scene.get_id() != application.getSceneController()
							.getCurrenSceneId()) {
						application.getSceneController().setCurrentScene(
								scene.get_id());
					} else {
						// The device is already in the nearby scene, so only message 0 is sent.
						mHandler.sendEmptyMessage(0);
					}
					return;
				}
			}
		}
		// Reached only when no saved scene lay within 500 m. Message 1 goes out only if the
		// current scene has a saved place of its own.
		if (!currentLocationSaved) {
			if (currenSceneSavedLocation) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Haversine great-circle distance in metres. Each point is given as longitude then latitude,
	 * and identical points give 0.
	 */
	public static double getDistance(double lng1, double lat1, double lng2,
			double lat2) {
		Log.e(TAG, "LocationService getDistance db lng1 : " + lng1
				+ "    lat1 : " + lat1 + "        current lng2 : " + lng2
				+ "    lat2 : " + lat2);
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double latDiff = radLat1 - radLat2;
		double lngDiff = rad(lng1) - rad(lng2);
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(lngDiff / 2), 2)));
		distance = distance * EARTH_RADIUS;
		// Rounds to four decimal places, so 111.319491 becomes 111.3195.
		distance = Math.round(distance * 10000) / 10000.0;
		return distance;
	}
}

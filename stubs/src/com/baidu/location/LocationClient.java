// Stand-in for the Baidu location SDK's LocationClient: hands on to android.location.LocationManager (and Geocoder for addresses).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String TAG = "LocationClient";
    private final LocationManager mLocationManager;
    /** Null when the platform has no geocoder: fixes then come without an address. */
    private final Geocoder mGeocoder;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mFixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            onFix(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mGeocoder = Geocoder.isPresent() ? new Geocoder(context, java.util.Locale.CHINA) : null;
    }

    /** No-op: the platform needs no key. */
    public void setAK(String key) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Fixes come on the main thread from the network provider, and from GPS too when openGps is set. */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (mOption.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        for (String provider : providers) {
            // A provider that is missing or not permitted is only logged, so listeners then get no
            // callback at all, whereas the SDK's client reports such a failure to its listeners as
            // a location with an error type.
            try {
                if (mOption.scanSpan < 1000) {
                    mLocationManager.requestSingleUpdate(provider, mFixListener, Looper.getMainLooper());
                } else {
                    mLocationManager.requestLocationUpdates(provider, mOption.scanSpan, 0, mFixListener,
                            Looper.getMainLooper());
                }
            } catch (RuntimeException e) {
                // no such provider, or no location permission
                Log.w(TAG, "cannot use provider " + provider, e);
            }
        }
    }

    public void stop() {
        mStarted = false;
        mLocationManager.removeUpdates(mFixListener);
    }

    private void onFix(final Location fix) {
        if (!"all".equals(mOption.addrType) || mGeocoder == null) {
            deliver(new BDLocation(fix, null));
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> found = mGeocoder.getFromLocation(fix.getLatitude(),
                            fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        address = found.get(0);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "no address for the fix", e);
                }
                final BDLocation location = new BDLocation(fix, address);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(location);
                    }
                });
            }
        }.start();
    }

    private void deliver(BDLocation location) {
        // a fix that arrives after stop() is dropped
        if (!mStarted) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}

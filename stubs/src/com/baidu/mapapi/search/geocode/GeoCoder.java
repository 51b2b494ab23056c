// Stand-in for the Baidu search SDK's GeoCoder: hands on to android.location.Geocoder, answering on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private static final String TAG = "GeoCoder";
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Null when SDKInitializer was not initialized or the platform has no geocoder. */
    private final Geocoder mGeocoder;
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
        Context context = SDKInitializer.getContext();
        mGeocoder = context != null && Geocoder.isPresent() ? new Geocoder(context) : null;
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Looks up "city address"; the listener gets the first point found, or an error. */
    public boolean geocode(GeoCodeOption option) {
        String query = option.city == null ? option.address : option.city + " " + option.address;
        return lookUp(query, null, new Answer() {
            @Override
            public void on(Address address, SearchResult.ERRORNO error) {
                GeoCodeResult result = new GeoCodeResult();
                if (address != null && address.hasLatitude() && address.hasLongitude()) {
                    result.location = new LatLng(address.getLatitude(), address.getLongitude());
                } else {
                    result.error = error != null ? error : SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                mListener.onGetGeoCodeResult(result);
            }
        });
    }

    /** The listener gets the asked point with the address text of its first match, or an error. */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        return lookUp(null, option.location, new Answer() {
            @Override
            public void on(Address address, SearchResult.ERRORNO error) {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.location = option.location;
                if (address != null && address.getMaxAddressLineIndex() >= 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        sb.append(i > 0 ? " " : "").append(address.getAddressLine(i));
                    }
                    result.address = sb.toString();
                } else {
                    result.error = error != null ? error : SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    /** Results that come after destroy() are dropped. */
    public void destroy() {
        mDestroyed = true;
    }

    /** Called on the main thread with the first address found (null if none), or the error. */
    private interface Answer {
        void on(Address address, SearchResult.ERRORNO error);
    }

    /** Looks up the name when it is not null, else the point. */
    private boolean lookUp(final String name, final LatLng point, final Answer answer) {
        if (mDestroyed) {
            return false;
        }
        if (mGeocoder == null) {
            post(answer, null, SearchResult.ERRORNO.RESULT_NOT_FOUND);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the blocking calls are deprecated from API 33 on
            Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    post(answer, addresses, null);
                }

                @Override
                public void onError(String message) {
                    Log.w(TAG, "geocoding failed: " + message);
                    post(answer, null, SearchResult.ERRORNO.NETWORK_ERROR);
                }
            };
            try {
                if (name != null) {
                    mGeocoder.getFromLocationName(name, 1, listener);
                } else {
                    mGeocoder.getFromLocation(point.latitude, point.longitude, 1, listener);
                }
            } catch (IllegalArgumentException e) {
                post(answer, null, SearchResult.ERRORNO.RESULT_NOT_FOUND);
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        post(answer, name != null ? mGeocoder.getFromLocationName(name, 1)
                                : mGeocoder.getFromLocation(point.latitude, point.longitude, 1), null);
                    } catch (IOException e) {
                        Log.w(TAG, "geocoding failed", e);
                        post(answer, null, SearchResult.ERRORNO.NETWORK_ERROR);
                    } catch (IllegalArgumentException e) {
                        post(answer, null, SearchResult.ERRORNO.RESULT_NOT_FOUND);
                    }
                }
            }.start();
        }
        return true;
    }

    private void post(final Answer answer, final List<Address> found, final SearchResult.ERRORNO error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    answer.on(found == null || found.isEmpty() ? null : found.get(0), error);
                }
            }
        });
    }
}

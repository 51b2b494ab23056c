// Stand-in for the Baidu map SDK's BaiduMap: the centre, markers and own location that MapView draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        /** Never called: the plain map view shows no POIs. */
        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView mView;
    private OnMapClickListener mClickListener;
    LatLng center = new LatLng(0, 0);
    final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    MyLocationConfiguration myLocationConfiguration;
    boolean myLocationEnabled;
    MyLocationData myLocationData;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
        mView.invalidate();
    }

    /** Moves at once: the plain map view does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        mView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mView.invalidate();
    }

    public void clear() {
        markers.clear();
        mView.invalidate();
    }

    /**
     * Returns nothing, unlike the SDK's addOverlay, which returns the Overlay so that one marker
     * can be removed on its own.
     */
    public void addOverlay(MarkerOptions options) {
        markers.add(options);
        mView.invalidate();
    }

    void onTap(LatLng point) {
        if (mClickListener != null) {
            mClickListener.onMapClick(point);
        }
    }
}

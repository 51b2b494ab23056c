// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own location is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    /** NORMAL: the map does not follow the own location. */
    public enum LocationMode {
        NORMAL
    }

    final BitmapDescriptor customMarker;

    /** The direction is not drawn; a null marker gives a plain dot. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.customMarker = customMarker;
    }
}

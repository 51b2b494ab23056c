// Stand-in for the Baidu location SDK's BDLocationListener: receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Never called by the stand-in, which makes no POI search. */
    void onReceivePoi(BDLocation poiLocation);
}

// Stand-in for the Baidu location SDK's LocationClientOption: the settings LocationClient applies to LocationManager.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Below 1000 ms a single fix is asked for, else one every span. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** "all" adds the address (city, district, text) to each fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** No-op: fixes keep the platform's coordinates, so saved and current ones stay comparable. */
    public void setCoorType(String coorType) {
    }

    /** No-op: the stand-in never hands out a cached fix. */
    public void disableCache(boolean disable) {
    }

    /** No-op: no POI search (onReceivePoi is never called). */
    public void setPoiExtraInfo(boolean poiExtraInfo) {
    }

    /** No-op: no POI search. */
    public void setPoiNumber(int poiNumber) {
    }

    /** No-op: there is no separate location service. */
    public void setServiceName(String serviceName) {
    }

    /** No-op: openGps picks the providers. */
    public void setPriority(int priority) {
    }
}

// Stand-in for the Baidu location SDK's BDLocation: a platform fix plus the address the Geocoder found for it.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final Location mFix;
    private final Address mAddress;

    BDLocation(Location fix, Address address) {
        mFix = fix;
        mAddress = address;
    }

    public double getLatitude() {
        return mFix.getLatitude();
    }

    public double getLongitude() {
        return mFix.getLongitude();
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return mFix.getAccuracy();
    }

    public String getCity() {
        if (mAddress == null) {
            return null;
        }
        return mAddress.getLocality() != null ? mAddress.getLocality() : mAddress.getAdminArea();
    }

    public String getDistrict() {
        return mAddress == null ? null : mAddress.getSubLocality();
    }

    public String getAddrStr() {
        if (mAddress == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= mAddress.getMaxAddressLineIndex(); i++) {
            sb.append(i > 0 ? " " : "").append(mAddress.getAddressLine(i));
        }
        return sb.toString();
    }
}

// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: loads marker images from the app's resources.
package com.baidu.mapapi.map;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
    /** Needs SDKInitializer.initialize first; without it the marker is drawn as a plain dot. */
    public static BitmapDescriptor fromResource(int resId) {
        Context context = SDKInitializer.getContext();
        return new BitmapDescriptor(context == null ? null : context.getResources().getDrawable(resId));
    }
}

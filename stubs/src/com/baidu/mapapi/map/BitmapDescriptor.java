// Stand-in for the Baidu map SDK's BitmapDescriptor: the image a marker is drawn with.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
    final Drawable drawable;

    BitmapDescriptor(Drawable drawable) {
        this.drawable = drawable;
    }
}

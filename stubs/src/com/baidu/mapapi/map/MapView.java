// Stand-in for the Baidu map SDK's MapView: a plain view (no map renderer) that draws markers and the own location around a centre and turns a tap into a coordinate.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    /**
     * The scale stays fixed at zoom level 16, unlike the SDK's map, whose zoom level changes with
     * status updates and pinch gestures.
     */
    private static final int ZOOM = 16;
    /** Linear projection: the world is 256 << ZOOM pixels across 360 degrees. */
    private static final double DEGREES_PER_PIXEL = 360.0 / (256 << ZOOM);
    private static final double METRES_PER_DEGREE = 111320;
    private static final int DOT_RADIUS = 12;
    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** No-op: the plain view has no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    /**
     * These lifecycle calls do nothing here, whereas the SDK's MapView uses them to pause, resume
     * and release its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Only a tap that moves less than the touch slop is handled; a drag neither pans nor zooms,
     * unlike the SDK's map, which does both by gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    mMap.onTap(new LatLng(mMap.center.latitude - (event.getY() - getHeight() / 2f) * DEGREES_PER_PIXEL,
                            mMap.center.longitude + (event.getX() - getWidth() / 2f) * DEGREES_PER_PIXEL));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(233, 229, 220));
        MyLocationData me = mMap.myLocationData;
        if (mMap.myLocationEnabled && me != null) {
            float x = toX(me.longitude);
            float y = toY(me.latitude);
            mPaint.setColor(Color.argb(60, 30, 110, 230));
            canvas.drawCircle(x, y, (float) (me.accuracy / METRES_PER_DEGREE / DEGREES_PER_PIXEL), mPaint);
            MyLocationConfiguration configuration = mMap.myLocationConfiguration;
            draw(canvas, configuration == null ? null : configuration.customMarker, x, y, Color.rgb(30, 110, 230));
        }
        for (MarkerOptions marker : mMap.markers) {
            if (marker.position != null) {
                draw(canvas, marker.icon, toX(marker.position.longitude), toY(marker.position.latitude),
                        Color.rgb(220, 40, 40));
            }
        }
    }

    /** An icon stands with its bottom centre on the point; without one a dot of the given colour is drawn. */
    private void draw(Canvas canvas, BitmapDescriptor icon, float x, float y, int dotColor) {
        Drawable drawable = icon == null ? null : icon.drawable;
        if (drawable == null) {
            mPaint.setColor(dotColor);
            canvas.drawCircle(x, y, DOT_RADIUS, mPaint);
            return;
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 4 * DOT_RADIUS;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 4 * DOT_RADIUS;
        drawable.setBounds((int) x - w / 2, (int) y - h, (int) x + w / 2, (int) y);
        drawable.draw(canvas);
    }

    private float toX(double longitude) {
        return (float) (getWidth() / 2f + (longitude - mMap.center.longitude) / DEGREES_PER_PIXEL);
    }

    private float toY(double latitude) {
        return (float) (getHeight() / 2f - (latitude - mMap.center.latitude) / DEGREES_PER_PIXEL);
    }
}

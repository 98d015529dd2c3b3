package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * Stand-in for the map SDK's map view (plain stand-in, no tiles): a plain background in the map type's
 * colour, the markers' icons at their projected points, the shown info window above its marker, the my-location
 * point. Map loaded is reported once the view is first attached. A tap on a marker's icon is a marker click, a tap elsewhere hides the info window. It keeps its camera
 * across onSaveInstanceState/onCreate. Run side: {@link #tap(Marker)} taps a marker.
 */
public class TextureMapView extends FrameLayout {

    private static final String STATE_CAMERA = "com.amap.api.maps.camera";
    private static final int DEFAULT_ICON_W = 24;
    private static final int DEFAULT_ICON_H = 36;

    private final AMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mInfoWindow;
    private boolean mLoaded;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        mMap = new AMap(this);
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * Only restores a saved camera; the map here works without this call, whereas the SDK's map
     * view must get onCreate before it shows a map.
     */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    public void onResume() {
        mMap.onResume();
    }

    public void onPause() {
        mMap.onPause();
    }

    public void onDestroy() {
        mMap.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        LatLng target = mMap.getCameraPosition().target;
        outState.putDoubleArray(STATE_CAMERA,
                new double[]{target.latitude, target.longitude, mMap.getCameraPosition().zoom});
    }

    /** Run side: a finger tap on the marker's icon. */
    public void tap(Marker marker) {
        Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
        int[] size = iconSize(marker);
        float x = p.x + size[0] * (0.5f - marker.getAnchorU());
        float y = p.y + size[1] * (0.5f - marker.getAnchorV());
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        dispatchTouchEvent(down);
        dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is acted on, so drags and pinches never move the camera here, unlike
        // the SDK's map view, which pans and zooms under gestures.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker hit = markerAt(event.getX(), event.getY());
            if (hit != null) {
                mMap.clickMarker(hit);
            } else if (mMap.infoWindowMarker() != null) {
                mMap.infoWindowMarker().hideInfoWindow();
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = mMap.infoWindowMarker();
        if (mInfoWindow != null && marker != null) {
            Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
            int w = mInfoWindow.getMeasuredWidth();
            int h = mInfoWindow.getMeasuredHeight();
            int top2 = p.y - (int) (iconSize(marker)[1] * marker.getAnchorV()) - h;
            mInfoWindow.layout(p.x - w / 2, top2, p.x - w / 2 + w, top2 + h);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mLoaded) {
            mLoaded = true;
            post(mMap::onLoaded);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mMap.getMapType() == AMap.MAP_TYPE_NIGHT ? Color.rgb(0x1f, 0x26, 0x30) : Color.rgb(0xf2, 0xef, 0xe9));
        Projection projection = mMap.getProjection();
        for (Marker marker : mMap.markers()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            int[] size = iconSize(marker);
            float left = p.x - size[0] * marker.getAnchorU();
            float top = p.y - size[1] * marker.getAnchorV();
            if (marker.getIcon() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), left, top, null);
            } else {
                mPaint.setColor(Color.RED);
                canvas.drawRect(left, top, left + size[0], top + size[1], mPaint);
            }
        }
        if (mMap.getMyLocation() != null && (mMap.getMyLocationStyle() == null
                || mMap.getMyLocationStyle().isMyLocationShowing())) {
            Point p = projection.toScreenLocation(new LatLng(mMap.getMyLocation().getLatitude(),
                    mMap.getMyLocation().getLongitude()));
            mPaint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 8, mPaint);
        }
    }

    void setInfoWindow(View window) {
        runOnMain(() -> {
            if (mInfoWindow != null && mInfoWindow != window) {
                removeView(mInfoWindow);
            }
            if (window != null && window.getParent() != this) {
                if (window.getParent() instanceof ViewGroup) {
                    ((ViewGroup) window.getParent()).removeView(window);
                }
                addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            mInfoWindow = window;
            requestLayout();
        });
    }

    void onMapChanged() {
        runOnMain(() -> {
            requestLayout();
            invalidate();
        });
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    private Marker markerAt(float x, float y) {
        Projection projection = mMap.getProjection();
        List<Marker> markers = mMap.markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            int[] size = iconSize(marker);
            float left = p.x - size[0] * marker.getAnchorU();
            float top = p.y - size[1] * marker.getAnchorV();
            if (x >= left && x <= left + size[0] && y >= top && y <= top + size[1]) {
                return marker;
            }
        }
        return null;
    }

    private static int[] iconSize(Marker marker) {
        BitmapDescriptor icon = marker.getIcon();
        return icon == null ? new int[]{DEFAULT_ICON_W, DEFAULT_ICON_H} : new int[]{icon.getWidth(), icon.getHeight()};
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            post(action);
        }
    }
}

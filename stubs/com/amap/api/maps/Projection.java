package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the map SDK's projection between map points and the view's pixels: Web Mercator with 256 px
 * tiles, the camera target at the view's centre.
 */
public final class Projection {

    private final double mWorld;
    private final double mCenterX;
    private final double mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(LatLng target, float zoom, int width, int height) {
        mWorld = 256 * Math.pow(2, zoom);
        mCenterX = x(target.longitude);
        mCenterY = y(target.latitude);
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng point) {
        // No bearing or tilt enters the result, unlike the SDK's projection, which follows the
        // camera's rotation and tilt.
        return new Point((int) Math.round(x(point.longitude) - mCenterX + mWidth / 2.0),
                (int) Math.round(y(point.latitude) - mCenterY + mHeight / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = point.x - mWidth / 2.0 + mCenterX;
        double wy = point.y - mHeight / 2.0 + mCenterY;
        double lng = wx / mWorld * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / mWorld))));
        return new LatLng(lat, lng);
    }

    private double x(double lng) {
        return (lng + 180.0) / 360.0 * mWorld;
    }

    private double y(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorld;
    }
}

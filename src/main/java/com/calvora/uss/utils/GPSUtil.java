/*
 * Converts coordinates between WGS-84 and the GCJ-02 offset system, using polynomial-and-sine
 * offset formulas on an ellipsoid with a 6378245 m semi-major axis. transform adds the offset
 * unless the point lies outside the bounding box checked in outOfChina. gcj_To_Gps84 and GCJ2WGS84
 * subtract an estimated offset, which gives an approximate inverse. transformLat and transformLon
 * receive longitude minus 105 as their first argument and latitude minus 35 as their second,
 * whatever the parameter names say.
 */
package com.calvora.uss.utils;

import com.amap.api.maps.model.LatLng;

/**
 * 用于gps定位的工具类。一般来说，目前大陆地区的gps定位信息都是国测局加密过的。这个Util提供了判断是否加密，相互转换加密方式的功能
 *
 */
public class GPSUtil {
    /**
     * Same value as pi; GCJ2WGS84 uses this constant and the other methods use pi.
     */
    static double PI = 3.14159265358979324;
    public static double semiMajorAxis = 6378245.0;  //长轴
    public static double eccentricitySquared = 0.00669342162296594323;  //偏心率平方
    public static double pi = 3.14159265358979324;

    /**
     * 转换gcj到gps84坐标系
     *
     * @param latitude 纬度
     * @param lontitude 经度
     */
    public static LatLng gcj_To_Gps84(double latitude, double lontitude) {
        GPS gps = transform(latitude, lontitude);
        // Doubling the input and subtracting the forward result equals the input minus the offset
        // found at the input point, a one-step inverse. Points outside the box come back
        // unchanged, because transform returned them as given.
        double lontitude2 = lontitude * 2 - gps.getLon();
        double latitude2 = latitude * 2 - gps.getLat();
        return new LatLng(latitude2, lontitude2);
    }

    /**
     * 发起转换
     *
     * @param wgLat
     *            纬度
     * @param wgLon
     *            经度
     */
    public static GPS transform(double wgLat, double wgLon) {
        GPS gps;
        if (outOfChina(wgLat, wgLon)) {
            gps = new GPS(wgLat, wgLon);
            return gps;
        }
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the offsets to degrees using the meridian radius a(1 − e²)/(1 − e² sin²φ)^1.5
        // and the parallel radius a cosφ/√(1 − e² sin²φ) at this latitude.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = wgLat + dLat;
        double mgLon = wgLon + dLon;
        gps = new GPS(mgLat, mgLon);
        return gps;
    }

    /**
     * 从高德和google高德坐标系到gps84坐标系
     *
     * @return lat,lon
     */
    public static LatLng GCJ2WGS84(double lat, double lon) {
        // Unlike gcj_To_Gps84, there is no outOfChina check, so the offset is subtracted for any
        // point.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * PI);
        return new LatLng(lat - dLat, lon - dLon);
    }

    private static double transformLon(double lat, double lon) {
        double ret = 300.0 + lat + 2.0 * lon + 0.1 * lat * lat + 0.1 * lat * lon + 0.1 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * pi) + 20.0 * Math.sin(2.0 * lat * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lat / 12.0 * pi) + 300.0 * Math.sin(lat / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLat(double lat, double lon) {
        double ret = -100.0 + 2.0 * lat + 3.0 * lon + 0.2 * lon * lon + 0.1 * lat * lon + 0.2 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * pi) + 20.0 * Math.sin(2.0 * lat * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lon * pi) + 40.0 * Math.sin(lon / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lon / 12.0 * pi) + 320 * Math.sin(lon * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 判断经纬度坐标是否在国内
     */
    public static boolean outOfChina(double lat, double lon) {
        // A longitude outside 72.004–137.8347 or a latitude outside 0.8293–55.8271 counts as
        // outside. For example, latitude 22.3 with longitude 114.2 is inside, while any point at
        // longitude 150 is outside.
        if (lon < 72.004 || lon > 137.8347)
            return true;
        if (lat < 0.8293 || lat > 55.8271)
            return true;
        return false;
    }
}

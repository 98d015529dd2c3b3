/*
 * Immutable latitude and longitude pair; both values are set at construction and only read
 * afterwards.
 */
package com.calvora.uss.utils;

/**
 * A latitude/longitude pair.
 */
public class GPS {

    private final double lat;
    private final double lon;

    public GPS(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}

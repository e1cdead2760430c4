/*
 * Distance between two GPS coordinates on a spherical Earth.
 */
package com.mobile.onelocker.util;

public class MathUtil {

    /**
     * The equatorial radius in metres, used here for the whole sphere.
     */
    private static final double EARTH_RADIUS_M = 6378137.0;

    /**
     * Great-circle distance in metres between two GPS points given in degrees (haversine).
     */
    public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat1 - radLat2) / 2);
        double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
        // s is the central angle in radians. Points one degree of latitude apart on one meridian
        // give s ≈ 0.017453, about 111,319 m.
        double s = 2 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
        return s * EARTH_RADIUS_M;
    }
}

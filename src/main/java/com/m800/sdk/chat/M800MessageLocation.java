/*
 * Keeps a latitude and a longitude fixed at construction. The constructor applies no range check,
 * so out-of-range degrees are returned as given.
 */
package com.m800.sdk.chat;

/**
 * A position sent with a message, in degrees.
 */
public class M800MessageLocation {
    private final double latitude;
    private final double longitude;

    public M800MessageLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

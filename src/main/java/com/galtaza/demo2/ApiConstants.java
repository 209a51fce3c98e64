/*
 * Holds a log tag, an expiry-date pattern ending in a literal Z, and ten seconds in milliseconds.
 */
package com.galtaza.demo2;

public class ApiConstants {
    public static final String TAG = "Api";
    public static final String DATE_EXPIRY_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final long REFRESH_ACCESS_TOKEN_DELAY_MIN_MS = 10 * 1000;
}

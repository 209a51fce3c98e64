package com.m800.sdk;

/**
 * Told of a new version of the app.
 */
public interface IM800SystemUpdateNotification {
    int getMajorVersion();

    int getMinorVersion();

    int getPatchVersion();

    String getReleaseNote();

    String getUpdateURL();

    boolean isCritical();
}

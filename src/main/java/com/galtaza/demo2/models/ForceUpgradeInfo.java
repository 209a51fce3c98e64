/*
 * Holds a force-upgrade notice as six plain strings; Lombok generates accessors, equals and
 * hashCode, and isValidForceUpdateInfo tells whether the notice is complete.
 */
package com.galtaza.demo2.models;

import android.text.TextUtils;

import java.io.Serializable;

import lombok.Data;

/**
 * Info for force upgrading
 */
@Data
public class ForceUpgradeInfo implements Serializable {
    /**
     * min app version
     */
    private String minVersion;

    /**
     * current app version
     */
    private String currentVersion;

    /**
     * upgrading message expired date
     */
    private String expiredDate;

    /**
     * locale
     */
    private String locale;

    /**
     * message
     */
    private String message;

    /**
     * store url
     */
    private String storeUrl;


    /**
     * True only when every one of the six fields is non-null and non-empty; one missing or empty
     * value, such as an empty storeUrl, makes it false.
     */
    public boolean isValidForceUpdateInfo() {
        return !(TextUtils.isEmpty(minVersion) || TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(expiredDate) || TextUtils.isEmpty(locale) || TextUtils.isEmpty(message) || TextUtils.isEmpty(storeUrl));
    }

    @Override
    public String toString() {
        return "ForceUpgradeInfo{minVersion='" + minVersion + "', currentVersion='" + currentVersion
                + "', expiredDate='" + expiredDate + "', locale='" + locale + "', message='" + message + "', storeUrl='"
                + storeUrl + "'}";
    }
}

/*
 * isStaging compares GlobalServicePreferences' getGlobalServiceDcId with 4; hasSubscription always
 * returns false.
 */
package com.galtaza.demo2.utils;

import com.galtaza.demo2.persistances.GlobalServicePreferences;

public class DebugUtils {

    public static boolean isStaging() {
        return new GlobalServicePreferences().getGlobalServiceDcId() == 4;
    }

    public static boolean hasSubscription() {
        return false;
    }
}

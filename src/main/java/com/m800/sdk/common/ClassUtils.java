/*
 * Reports whether a class can be loaded by name; Class.forName also initializes it, and only
 * ClassNotFoundException yields false.
 */
package com.m800.sdk.common;

public final class ClassUtils {

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }
}

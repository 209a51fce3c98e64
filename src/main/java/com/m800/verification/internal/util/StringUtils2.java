/*
 * Null-safe emptiness check for strings.
 */
package com.m800.verification.internal.util;

public final class StringUtils2 {
    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.isEmpty();
    }
}

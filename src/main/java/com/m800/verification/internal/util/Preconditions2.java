/*
 * Argument checks that throw at once on null.
 */
package com.m800.verification.internal.util;

public class Preconditions2 {
    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Only null is rejected, and with IllegalArgumentException rather than NullPointerException;
     * an empty string is returned unchanged.
     */
    public static String requireNonNullString(String string) {
        if (string == null) {
            throw new IllegalArgumentException("String must not be empty");
        }
        return string;
    }
}

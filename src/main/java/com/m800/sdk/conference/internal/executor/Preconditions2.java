/*
 * Offers a null check that returns its argument, so it can wrap an expression inline.
 */
package com.m800.sdk.conference.internal.executor;

public class Preconditions2 {

    public static <T> T checkNotNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }
}

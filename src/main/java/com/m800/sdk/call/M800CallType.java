package com.m800.sdk.call;

import javax.annotation.Nonnull;

/**
 * This indicates the desired call type.
 */
public enum M800CallType {

    ONNET, OFFNET;

    /**
     * Converts string to the matching value of this enum, ignoring case.
     *
     * @param name enum name string
     * @return matching value, or null if none matches
     */
    public static M800CallType fromString(@Nonnull String name) {
        // Matching ignores case, so "Onnet" gives ONNET; text that matches neither value returns
        // null rather than throwing.
        if (name.toUpperCase().equals(ONNET.name())) {
            return ONNET;
        } else if (name.toUpperCase().equals((OFFNET.name()))) {
            return OFFNET;
        } else {
            return null;
        }
    }

}

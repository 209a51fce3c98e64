/*
 * Serializable pair of a token string and its last-update time kept as text. It can be built empty
 * and filled through setters, or filled in one step through the two-argument constructor.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;

import proguard.annotation.KeepPublicClassMembers;

/**
 * A push token of one push channel and the time (ISO 8601, UTC) it was last updated.
 */
@KeepPublicClassMembers
public class MUMSPushTokenValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    /**
     * A String rather than a date type, so nothing here parses or checks the ISO 8601 form. Two
     * such UTC strings in the same format sort by time under plain string comparison.
     */
    private String lastUpdated;

    /**
     * Leaves both fields null, for code that fills them through the setters afterwards.
     */
    public MUMSPushTokenValue() {
    }

    public MUMSPushTokenValue(String token, String lastUpdated) {
        this.token = token;
        this.lastUpdated = lastUpdated;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public String toString() {
        return "MUMSPushTokenValue{token='" + token + "', lastUpdated='" + lastUpdated + "'}";
    }
}

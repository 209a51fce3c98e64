/*
 * Asks to replace the stored social authorization token, carrying the new token, its expiry
 * timestamp and an exchange flag beside the inherited network fields.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Defines the data structure for a request for updating social authorization token
 *
 */
@JsonTypeName("UpdateSocialAuthorizationTokenRequest")
public class MUMSUpdateSocialAuthorizationTokenRequest extends MUMSSocialRequest {

    private static final long serialVersionUID = 7692445515429679714L;

    private String socialAuthorizationToken;

    /**
     * Starts at -1 rather than the 0 a primitive long would default to, so a request whose setter
     * was never called reads -1.
     */
    private long expirationTimestamp = -1;

    /**
     * The explicit false matches the default for a boolean.
     */
    private boolean isExchange = false;

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public String getSocialAuthorizationToken() {
        return socialAuthorizationToken;
    }

    public boolean isExchange() {
        return isExchange;
    }

    public void setExchange(boolean isExchange) {
        this.isExchange = isExchange;
    }

    public void setExpirationTimestamp(long expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp;
    }

    public void setSocialAuthorizationToken(String socialAuthorizationToken) {
        this.socialAuthorizationToken = socialAuthorizationToken;
    }

    /**
     * Uses square brackets instead of the braces the other social classes use, and leaves out the
     * inherited base fields.
     */
    @Override
    public String toString() {
        return "MUMSUpdateSocialAuthorizationTokenRequest [socialAuthorizationToken="
                + socialAuthorizationToken + ", expirationTimestamp="
                + expirationTimestamp + ", isExchange=" + isExchange + "]";
    }
}

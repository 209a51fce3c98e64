package com.m800.sdk.common;

/**
 * Every method has an empty body, so a subclass overrides only the events it needs.
 */
public abstract class M800SDKInternalListener {

    public void onProvisionInformationUpdate () {
    }

    public void onElvavoConnectCreated() {
    }

    /**
     * Called with the SSO token.
     *
     * @param token SSO token string.
     */
    public void onSSOTokenUpdated(String token) {
    }
    
    public void onSignOut () {
    }
}

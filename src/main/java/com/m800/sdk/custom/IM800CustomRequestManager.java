package com.m800.sdk.custom;

/**
 * Sends custom requests to the server.
 */
public interface IM800CustomRequestManager {
    void sendCustomRequest(M800CustomRequest request, IM800CustomCallback callback);
}

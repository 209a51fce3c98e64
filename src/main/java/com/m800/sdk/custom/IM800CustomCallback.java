package com.m800.sdk.custom;

/**
 * Result of a custom request.
 */
public interface IM800CustomCallback {
    void onResponse(M800CustomResponse response);

    void onError(int errorCode, String errorMessage);
}

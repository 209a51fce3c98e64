package com.m800.sdk;

/**
 * Told when the SDK has been initialized.
 */
public interface OnM800SDKInitializedListener {
    void onM800SDKInitialized();
}

/*
 * Callback contract reporting whether a new device passed validation, with an error code and
 * message on failure.
 */
package com.m800.verification.internal.listener;

public interface NewDeviceListener {
    void onNewDeviceValidated();
    void onNewDeviceValidationFailure(int errorCode, String message);
}

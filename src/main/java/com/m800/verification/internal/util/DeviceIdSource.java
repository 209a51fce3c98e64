/*
 * Abstraction for anything that can supply a device identifier string.
 */
package com.m800.verification.internal.util;

public interface DeviceIdSource {
    String getDeviceId();
}

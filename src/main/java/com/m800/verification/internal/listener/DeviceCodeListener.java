/*
 * Callback contract for device-code flows: a success carrying the code, info URL, client device id
 * and JWT, plus generation and expiry notices.
 */
package com.m800.verification.internal.listener;

import com.m800.verification.MultiDeviceCode;

public interface DeviceCodeListener extends BaseListener {
    void onSuccess(MultiDeviceCode deviceCode, String infoUrl, String clientDeviceId, String jwt);
    boolean onDeviceCodeExpired(MultiDeviceCode deviceCode);
    void onDeviceCodeGenerated(MultiDeviceCode deviceCode);
}

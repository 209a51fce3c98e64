/*
 * Declares device-code operations: generating a code, validating a code for a request id at a
 * given base URL, and polling validation status by request id, with configuration and host
 * selector supplied through setters.
 */
package com.m800.verification.internal.service;

import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.internal.HostSelector;
import com.m800.verification.internal.service.response.DeviceCodeGenerateResponse;
import com.m800.verification.internal.service.response.DeviceCodeValidateResponse;
import com.m800.verification.internal.service.response.DeviceCodeValidationStatusResponse;

public interface DeviceCodeService {

    DeviceCodeGenerateResponse generateDeviceCode();

    DeviceCodeValidateResponse validateDeviceCode(String baseUrl, String requestId, String code);

    DeviceCodeValidationStatusResponse getValidationStatus(String requestId);

    void setConfiguration(M800VerificationConfiguration configuration);

    void setListener(HostSelector listener);
}

/*
 * Calls the device-code endpoints of the verification server through the injected request manager.
 * Generating a code is a signed JSON POST, while validating a code and polling its status are GETs
 * with query parameters. The configuration and host selector arrive through setters after
 * construction and must be set before any call. Every request reads the current host from the
 * selector, and generation also reads the application key and secret.
 */
package com.m800.verification.internal.service;

import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.internal.HostSelector;
import com.m800.verification.internal.util.RequestSigner;
import com.m800.verification.internal.network.ApiResponse;
import com.m800.verification.internal.network.BodyRequest;
import com.m800.verification.internal.network.HttpRequestManager2;
import com.m800.verification.internal.network.QueryRequest;
import com.m800.verification.internal.service.response.DeviceCodeGenerateResponse;
import com.m800.verification.internal.service.response.DeviceCodeValidateResponse;
import com.m800.verification.internal.service.response.DeviceCodeValidationStatusResponse;

import java.io.Serializable;

public class MultiDeviceVerificationServiceImpl implements DeviceCodeService {

    private HttpRequestManager2 requestManager;
    private M800VerificationConfiguration configuration;

    private HostSelector serverConfig;
    private RequestHelper requestHelper;
    private RequestSigner signer;

    /**
     * Serialized by requestHelper.toJson into the POST body; it carries only the application key.
     */
    private static class GenerationCodeBody implements Serializable {
        private static final long serialVersionUID = 870930159325414378L;

        String applicationKey;
    }

    /**
     * The signature covers the secret, the method, the path without the host, the body MD5, the
     * content type, the date and the nonce. The same MD5, date and nonce values also go out as
     * headers, with date and nonce derived from one timestamp, so the headers match exactly what
     * was signed.
     */
    private BodyRequest buildSignedRequest(String host, String apiUrl, String body, long timestamp) {
        BodyRequest request = new BodyRequest(host + apiUrl);
        request.setBody(body);

        final String md5 = requestHelper.md5(body);
        final String utcDate = requestHelper.formatDate(timestamp);
        final String nonce = requestHelper.createNonce(timestamp);
        final String signature = signer.sign(
            configuration.getAppSecret(),
            "POST",
            apiUrl,
            md5,
            "application/json",
            utcDate,
            nonce
        );

        // Yields, e.g., M800IVS key="<application key>", nonce="<nonce>", signature="<signature>".
        String credential = String.format("%s key=\"%s\", nonce=\"%s\", signature=\"%s\"", "M800IVS", configuration.getApplicationKey(), nonce, signature);

        request.addHeader("Content-Type", "application/json");
        request.addHeader("Content-Md5", md5);
        request.addHeader("X-M-Date", utcDate);
        request.addHeader("X-M-Nonce", nonce);
        request.addHeader("Authorization", credential);

        return request;
    }

    @Override
    public DeviceCodeGenerateResponse generateDeviceCode() {
        GenerationCodeBody requestBody = new GenerationCodeBody();
        requestBody.applicationKey = configuration.getApplicationKey();

        String body = requestHelper.toJson(requestBody);

        BodyRequest request = buildSignedRequest(serverConfig.getCurrentHost(), "v1.0/qr-codes", body, System.currentTimeMillis());

        return requestManager.post(request, DeviceCodeGenerateResponse.class);
    }

    @Override
    public DeviceCodeValidateResponse validateDeviceCode(String code, String phone, String country) {
        // No signing headers are added here; the three values travel only as URL-encoded query
        // parameters.
        QueryRequest request = new QueryRequest(serverConfig.getCurrentHost() + "v1.0/qr-codes/verify");
        request.addParam("code", code);
        request.addParam("phone-number", phone);
        request.addParam("country-code", country);

        return requestManager.get(request, DeviceCodeValidateResponse.class);
    }

    @Override
    public DeviceCodeValidationStatusResponse getValidationStatus(String code) {
        QueryRequest request = new QueryRequest(serverConfig.getCurrentHost() + "v1.0/qr-codes/status");
        request.addParam("code", code);

        ApiResponse<DeviceCodeValidationStatusResponse> response = requestManager.getResponse(request, DeviceCodeValidationStatusResponse.class);

        // A 202 reply is reported as null even though its body was parsed. A 200 returns the
        // parsed data, and any other status has already thrown inside the request manager.
        if (response.getCode() == 202) {
            return null;
        } else {
            return response.getData();
        }
    }

    @Override
    public void setConfiguration(M800VerificationConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Stores the host selector that every request reads.
     */
    @Override
    public void setListener(HostSelector serverConfig) {
        this.serverConfig = serverConfig;
    }

    public MultiDeviceVerificationServiceImpl(HttpRequestManager2 requestManager, RequestHelper requestHelper, RequestSigner signer) {
        this.requestManager = requestManager;
        this.requestHelper = requestHelper;
        this.signer = signer;
    }
}

package com.galtaza.tls;

import androidx.annotation.Keep;

/**
 * Result of a TLS-PSK command, made by the native TLSPSK.send/sendDef: code 0 on success, else
 * an error code such as TLSPSK.MBEDTLS_ERR_NET_CONNECT_FAILED, with the device's reply.
 */
@Keep
public class TLSResponse {
    private int code;
    private String response;

    @Keep
    public TLSResponse(int code, String response) {
        this.code = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "TLSResponse{code " + code + ", response " + response + "}";
    }
}

package com.m800.verification.internal.service.response;

/**
 * Answer to the core invoke: the request it belongs to, the service to continue with and its token. Read with Gson: the field names are the JSON keys.
 */
public class CoreInvokeResponse {
    public String requestId;
    public String serviceUrl;
    public String authorizationToken;
}

package com.m800.verification.internal.service.response;

/**
 * Final result of a phone verification; an empty failureReason means it passed. Read with Gson: the field names are the JSON keys.
 */
public class CoreResultResponse {
    public String requestId;
    public String failureReason;
}

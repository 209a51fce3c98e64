package com.m800.verification.internal.service.response;

/**
 * Answer to invoking a verification method. Read with Gson: the field names are the JSON keys.
 */
public class InvokeResponse {
    public String requestId;
    public boolean result;
    public boolean requestInProcess;
    public int codeLength;
}

package com.m800.verification.internal.service.response;

/**
 * Acknowledges a call event reported to the server. Read with Gson: the field names are the JSON keys.
 */
public class NotifyResponse {
}

/*
 * Base for outgoing requests: keeps a target URL and a mutable header map, where headers are added
 * one at a time and read back only through a read-only view.
 */
package com.m800.verification.internal.network;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {

    private String url;
    private Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public void addHeader(String key, String value) {
        // A repeated key replaces the earlier value.
        headers.put(key, value);
    }

    public BaseRequest(String url) {
        headers = new HashMap<>();
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }
}

/*
 * Request that also collects query parameters; a repeated key overwrites the earlier value, and
 * the map is exposed read-only for URL building.
 */
package com.m800.verification.internal.network;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QueryRequest extends BaseRequest {
    private Map<String, String> params;

    public QueryRequest(String url) {
        super(url);

        params = new HashMap<>();
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }
}

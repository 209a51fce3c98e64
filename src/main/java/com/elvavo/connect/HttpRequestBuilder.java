/*
 * Collects a URL, method, headers and timeouts, then open creates a new HttpURLConnection from
 * them on each call and wraps it in an HttpClientConnection. Setters return the builder so calls
 * can be chained before open.
 */
package com.elvavo.connect;

import androidx.annotation.NonNull;

import com.elvavo.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnegative;

public class HttpRequestBuilder {

    private static final String TAG = "d";

    private URL url;
    private String method;
    /**
     * A later value for the same key replaces the earlier one, and header order is not kept.
     */
    private Map headers = new HashMap();
    /**
     * -1 marks a timeout as unset; open applies only values above 0, so 0 also leaves the
     * connection's own default.
     */
    private int connectTimeout = -1;
    private int readTimeout = -1;


    public HttpRequestBuilder(@NonNull URL url, @NonNull String method) {
        this.url = url;
        this.method = method;
    }

    public HttpClientConnection open() throws IOException {
        // openConnection does not contact the server; the connection is made when
        // HttpClientConnection first writes or reads.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod(method);

        Log.d(TAG, "[" + method + "] " + url);

        connection.setUseCaches(false);

        if (connectTimeout > 0) {
            connection.setConnectTimeout(connectTimeout);
        }

        if (readTimeout > 0) {
            connection.setReadTimeout(readTimeout);
        }

        // Output is enabled only for POST, compared without case; sendBody with a body and
        // multipart uploads both need it.
        if ("POST".equalsIgnoreCase(method)) {
            connection.setDoOutput(true);
        }

        connection.setDoInput(true);

        for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) headers.entrySet())) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
            // Each header is logged with its value.
            Log.d(TAG, "[Header] " + entry.getKey() + ":" + entry.getValue());
        }

        return new HttpClientConnection(connection);
    }

    public HttpRequestBuilder setReadTimeout(@Nonnegative final int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequestBuilder setConnectTimeout(@Nonnegative int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequestBuilder addHeader(@NonNull String key, @NonNull String value) {
        this.headers.put(key, value);
        return this;
    }

    public HttpRequestBuilder addHeaders(@NonNull Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }
}

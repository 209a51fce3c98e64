/*
 * Sends a request object to the management service as an HTTP POST and reports the outcome to an
 * optional listener. sendRequest only queues the work; execute checks connectivity, serializes
 * once, then tries each host until one gives back any response, and handleResponse turns that
 * response into a typed result or an error code. The host list and the logging flag are volatile
 * and may be replaced by setters while requests run; a running loop keeps the list it read when it
 * started. Each return path of execute ends in one listener callback when the listener is
 * non-null.
 */
package com.elvavo.connect.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvavo.Log;
import com.elvavo.connect.HttpClientConnection;
import com.elvavo.connect.HttpRequestBuilder;
import com.elvavo.connect.HttpRequestManager;
import com.elvavo.json.ElvavoJson;
import com.elvavo.management.messages.http.MUMSHttpErrorResponse;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ElvavoServiceExecutor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Posts the request as JSON to the path of the request method on each server in turn (the
 * configured fallback hosts, or those given with setHosts) until one answers. A 200 answer is
 * read into the response type; any other answer into a MUMSHttpErrorResponse.
 */
public class DefaultHttpRequestManager implements HttpRequestManager {
    private static final String TAG = "DefaultHttpRequestManager";

    private final ConnectionConfig config;
    /**
     * Replaced as a whole, never changed in place. When the list is empty, execute skips the loop
     * and reports HTTP_INVALID_REQUEST_URL.
     */
    private volatile List<String> hosts;
    private volatile boolean loggingEnabled;

    public DefaultHttpRequestManager(ConnectionConfig config) {
        this.config = config;
        String[] fallbackHosts = config.getFallbackHosts();
        // A null fallback array becomes an empty list, so the for-each in execute never meets
        // null.
        this.hosts = fallbackHosts == null ? Arrays.<String>asList() : Arrays.asList(fallbackHosts);
    }

    @Override
    public <T> void sendRequest(@Nullable final Context context,
                                @NonNull final RequestMethod method,
                                @Nullable final String userId,
                                @NonNull final Object request,
                                @NonNull final Class<T> responseType,
                                @Nullable final ResponseListener<T> listener) {
        // Returns at once, and the listener is called from the thread that runs this task, not
        // from the caller's thread.
        ElvavoServiceExecutor.submitToIo(new Runnable() {
            @Override
            public void run() {
                execute(context, method, userId, request, responseType, listener);
            }
        });
    }

    private <T> void execute(Context context, RequestMethod method, String userId, Object request,
                             Class<T> responseType, ResponseListener<T> listener) {
        // A null context skips the check, so callers without a Context can still send.
        if (!isNetworkAvailable(context)) {
            notifyError(listener, ElvavoError.NETWORK_NOT_AVAILABLE.code(), null);
            return;
        }
        ObjectMapper mapper = ElvavoJson.objectMapperWithNonNull();
        String body;
        try {
            // Serialized once before the loop, so every host gets the same body.
            body = mapper.writeValueAsString(request);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Cannot write request", e);
            notifyError(listener, ElvavoError.HTTP_EXECUTION_FAILED.code(), null);
            return;
        }

        // This code survives only when there are no hosts. Any failed host sets
        // HTTP_EXECUTION_FAILED, including a malformed URL, since MalformedURLException is an
        // IOException. With hosts [a, b] both failing, the listener gets HTTP_EXECUTION_FAILED.
        long errorCode = ElvavoError.HTTP_INVALID_REQUEST_URL.code();
        for (String host : hosts) {
            // The host and path are joined as they are, so the host must supply any separator. A
            // method name "x" with userId "42" gives host + "x/42".
            String path = method.getMethodName() + (userId == null ? "" : "/" + userId);
            try {
                HttpClientConnection connection = new HttpRequestBuilder(new URL(host + path), "POST")
                        .setConnectTimeout(config.getSocketTimeoutMs())
                        .setReadTimeout(config.getReadTimeoutMs())
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("Accept", "application/json")
                        .open();
                if (loggingEnabled) {
                    Log.d(TAG, "POST " + host + path + " " + body);
                }
                HttpClientConnection.HttpResponse response = connection.sendBody(body);
                // A null response counts as a failure of this host, and the next host is tried.
                if (response == null) {
                    errorCode = ElvavoError.HTTP_EXECUTION_FAILED.code();
                    continue;
                }
                if (loggingEnabled) {
                    Log.d(TAG, "Answer " + response.getStatusCode() + " " + response.getBody());
                }
                // Any non-null response ends the loop, whatever its status. A 500 from the first
                // host is reported, and the later hosts are not tried.
                handleResponse(mapper, response, responseType, listener);
                return;
            } catch (IOException e) {
                // Only checked IOExceptions are caught here. Runtime exceptions leave the task
                // without a listener callback.
                Log.e(TAG, "Request to " + host + " failed", e);
                errorCode = ElvavoError.HTTP_EXECUTION_FAILED.code();
            }
        }
        notifyError(listener, errorCode, null);
    }

    /**
     * Success needs both status 200 and a body. A 200 without a body falls through and is reported
     * as error code 200.
     */
    private <T> void handleResponse(ObjectMapper mapper, HttpClientConnection.HttpResponse response,
                                    Class<T> responseType, ResponseListener<T> listener) {
        String body = response.getBody();
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK && body != null) {
            T result = null;
            try {
                // A parse failure, or a body that reads as JSON null, leaves result null and is
                // reported as HTTP_INVALID_RESPONSE_CONTENT.
                result = mapper.readValue(body, responseType);
            } catch (IOException e) {
                Log.e(TAG, "Cannot read response", e);
            }
            if (result == null) {
                notifyError(listener, ElvavoError.HTTP_INVALID_RESPONSE_CONTENT.code(), null);
            } else if (listener != null) {
                listener.onResponse(result);
            }
            return;
        }
        MUMSHttpErrorResponse errorResponse = null;
        if (body != null) {
            try {
                errorResponse = mapper.readValue(body, MUMSHttpErrorResponse.class);
            } catch (IOException e) {
                Log.e(TAG, "Cannot read error response", e);
            }
        }
        // The server's own code wins. A 400 whose body carries error code 1234 reports 1234; an
        // unreadable body or one without an error reports 400.
        long code = errorResponse != null && errorResponse.getError() != null
                ? errorResponse.getError().getCode() : response.getStatusCode();
        notifyError(listener, code, errorResponse);
    }

    private static void notifyError(ResponseListener<?> listener, long code, MUMSHttpErrorResponse errorResponse) {
        if (listener != null) {
            listener.onError(code, errorResponse);
        }
    }

    /**
     * Returns false when no ConnectivityManager is available or there is no connected active
     * network.
     */
    private static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    /**
     * The servers to send to (base URLs), replacing the configured fallback hosts.
     */
    @Override
    public void setHosts(String[] hosts) {
        // A null array clears the list, just as in the constructor. Every later request uses the
        // new list.
        this.hosts = hosts == null ? Arrays.<String>asList() : Arrays.asList(hosts);
    }
}

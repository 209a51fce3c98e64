/*
 * Runs one HTTP request per call against a list of hosts and reduces the outcome to a Result2.
 * send calls execute, which checks connectivity, then for each host index asks the subclass for a
 * URL and an opened connection. It sends no body and parses the reply with Jackson into either the
 * response type or an error body. The loop stops at the first result whose ElvavoError is
 * NO_ERROR, which includes a parsed HTTP error; otherwise it returns the last host's failure.
 */
package com.elvavo.connect.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.connect.HttpClientConnection;
import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.json.ElvavoJson;
import com.elvavo.management.messages.http.MUMSHttpErrorResponse;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.TaskExecutor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class HttpRequest<Params, Response> {
    private static final String TAG = "d";
    /**
     * The class Jackson deserializes a 200 body into; set from the constructor's responseType.
     */
    private Class responseType;
    private TaskExecutor sessionInfo;
    protected Context context;
    protected RequestSigner signer;
    protected ConnectionConfig connection;

    public HttpRequest(
            Context context,
            Class<Response> responseType,
            TaskExecutor sessionInfo,
            RequestSigner signer,
            ConnectionConfig connection) {

        this.context = context;
        this.sessionInfo = sessionInfo;
        this.responseType = responseType;
        this.connection = connection;
        this.signer = signer;
    }

    public interface Callback2<T> {
        void onSuccess(T response);
        void onError(long httpCode, MUMSHttpErrorResponse errorResponse);
    }

    /**
     * Has one of three shapes: data with NO_ERROR; a ElvavoError with no data; or NO_ERROR with an
     * error body and its code. httpCode is -1 except in the last shape. So getData() being null is
     * what tells an HTTP error apart from success.
     */
    public static class Result2<T> {
        public ElvavoError getError() {
            return error;
        }

        public long getHttpCode() {
            return httpCode;
        }

        public MUMSHttpErrorResponse getErrorResponse() {
            return errorResponse;
        }

        public T getData() {
            return (T) data;
        }

        private final ElvavoError error;
        private final Object data;
        private final long httpCode;
        private final MUMSHttpErrorResponse errorResponse;

        private Result2(Object data) {
            this.error = ElvavoError.NO_ERROR;
            this.data = data;
            this.httpCode = -1;
            this.errorResponse = null;
        }

        private Result2(ElvavoError error) {
            this.error = error;
            this.data = null;
            this.httpCode = -1;
            this.errorResponse = null;
        }

        private Result2(long httpCode, MUMSHttpErrorResponse httpError) {
            this.error = ElvavoError.NO_ERROR;
            this.data = null;
            this.httpCode = httpCode;
            this.errorResponse = httpError;
        }
    }

    private Result2 parseResponse(
            HttpClientConnection.HttpResponse result,
            Class clazz) {

        int resultCode = result.getStatusCode();
        String responseBody = result.getBody();

        // A missing body is treated as 204, which sends it down the error branch; with nothing to
        // parse it ends as HTTP_INVALID_RESPONSE_CONTENT, so even a 200 without a body fails.
        if (responseBody == null) {
            resultCode = HttpURLConnection.HTTP_NO_CONTENT;
        }

        Log.d(TAG, "HTTP result code:" + resultCode);
        // The body may carry credentials, so only its size is logged
        Log.d(TAG, "HTTP responseBody length: " + (responseBody == null ? 0 : responseBody.length()));

        ObjectMapper mapper = ElvavoJson.objectMapperWithNonNull();
        // Only status 200 counts as success; any other status, including other 2xx codes, is
        // parsed as an error body.
        if (resultCode == HttpURLConnection.HTTP_OK) {
            Object obj = null;
            try {
                obj = mapper.readValue(responseBody, clazz);
            } catch (IOException e) {
                Log.e(TAG, "Failed to deserialize response", e);
            }

            // readValue failures are logged and leave obj null, so unparsable content and a
            // literal JSON null both become HTTP_INVALID_RESPONSE_CONTENT.
            if (obj == null) {
                return new Result2(ElvavoError.HTTP_INVALID_RESPONSE_CONTENT);
            } else {
                return new Result2(obj);
            }
        } else {
            MUMSHttpErrorResponse errorResponse = null;

            if (responseBody != null) {
                try {
                    errorResponse = mapper.readValue(responseBody, MUMSHttpErrorResponse.class);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to deserialize error response", e);
                }
            }

            // The httpCode stored is the code inside the error body, not the HTTP status; an error
            // body with no error object is reported as invalid content.
            if (errorResponse != null && errorResponse.getError() != null) {
                return new Result2(errorResponse.getError().getCode(), errorResponse);
            } else {
                return new Result2(ElvavoError.HTTP_INVALID_RESPONSE_CONTENT);
            }
        }
    }

    private Result2 execute(Object params) {
        // Without a network no host is tried.
        if (!isNetworkAvailable()) {
            return new Result2(ElvavoError.NETWORK_NOT_AVAILABLE);
        }

        Result2 result = null;
        boolean success = false;

        // With hostCount() of zero the loop never runs and null is returned. Example with three
        // hosts: host 0 throws IOException and host 1 returns a 404 with a valid error body, so
        // host 2 is never tried and the 404 result is returned.
        for (int index = 0; !success && index < hostCount(); index++) {
            try {
                // Build url
                String urlString = buildUrl((Params) params, index);
                URL url = new URL(urlString);

                // Describe and open the connection
                HttpClientConnection httpClientConnection = createConnection(url, (Params) params);

                // Execute the request
                HttpClientConnection.HttpResponse httpResponse = httpClientConnection.sendBody(null);

                // Parse the response & convert to common error model
                result = parseResponse(
                        httpResponse,
                        responseType);

                // An HTTP error result also has NO_ERROR, so it ends the loop; only ElvavoError
                // failures move on to the next host.
                success = (result.error == ElvavoError.NO_ERROR);

            } catch (MalformedURLException e) {
                // Catching MalformedURLException ahead of IOException, its superclass, gives a bad
                // URL its own error; either way success stays false and the next host is tried.
                Log.e(TAG, "Invalid url", e);
                result = new Result2(ElvavoError.HTTP_INVALID_REQUEST_URL);

            } catch (IOException e) {
                Log.e(TAG, "Failed to execute http post", e);
                result = new Result2(ElvavoError.HTTP_EXECUTION_FAILED);
            }
        }

        return result;
    }

    private boolean isNetworkAvailable() {
        // With no Context the check is skipped and the network is assumed available.
        if (context != null) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isConnected());
        }

        return true;
    }

    protected abstract HttpClientConnection createConnection(URL url, Params options) throws IOException;

    protected abstract int hostCount();

    protected abstract String buildUrl(Params params, int index);

    /**
     * Returns the raw Result2 from execute unchecked; getData() casts to Response only when it is
     * read.
     */
    public Result2<Response> send(final Params params) {
        return execute(params);
    }
}

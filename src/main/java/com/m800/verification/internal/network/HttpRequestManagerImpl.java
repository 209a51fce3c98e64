/*
 * Sends HTTP requests over HttpURLConnection and turns the replies into Gson-parsed objects. Each
 * of the four public calls either builds a URL (GET) or takes the request body (POST), hands off
 * to execute, and then parses the returned body into the requested class; the response variants
 * also keep the status code. execute logs each step, writes the headers and body, and accepts only
 * 200 and 202 as success. Every other outcome becomes an exception, so callers never receive a
 * non-success ApiResponse.
 */
package com.m800.verification.internal.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.m800.verification.internal.util.Logger2;
import com.m800.verification.internal.exception.ConnectionTimeoutException;
import com.m800.verification.internal.exception.HttpRequestException;
import com.m800.verification.internal.exception.NotFoundException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpRequestManagerImpl implements HttpRequestManager2 {

    /**
     * HTTP Method.
     */
    private enum Method {
        GET, POST
    }

    private final static String TAG = HttpRequestManagerImpl.class.getSimpleName();

    private Logger2 logger;
    private Gson gson;

    /**
     * Timeouts are in milliseconds and are read by every execute call, so changes made through the
     * setters apply to later requests; for HttpURLConnection, zero means no timeout.
     */
    private int connectTimeout;
    private int readTimeout;

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public HttpRequestManagerImpl(Logger2 logger, int connectTimeout, int readTimeout) {
        this.logger = logger;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        gson = new Gson();
    }

    /**
     * Returns an ApiResponse only for status 200 or 202. A 404 throws NotFoundException, any other
     * status throws HttpRequestException, and I/O failures are logged and rethrown unchanged
     * without a throws clause.
     */
    private ApiResponse execute(Method method, String url, String body, Map<String, String> headers) {
        String response = null;
        HttpURLConnection urlConnection = null;

        logger.logDebug(TAG, "<new Request start>");
        logger.logDebug(TAG, "method: " + method);
        logger.logDebug(TAG, "url: " + url);
        logger.logDebug(TAG, "body: " + body);

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Headers are copied in map iteration order; the method, caching and timeouts are all
            // set before connect.
            Iterator<String> it = headers.keySet().iterator();
            String key;

            while (it.hasNext()) {
                key = it.next();
                logger.logDebug(TAG, "header:" + key + ": " + headers.get(key));
                urlConnection.setRequestProperty(key, headers.get(key));
            }

            urlConnection.setRequestMethod(method.name());
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);

            // POST always enables output, but the body is written as UTF-8 bytes only when it is
            // non-empty, so a null or empty body sends no content.
            if (method == Method.POST) {
                urlConnection.setDoOutput(true);
                if (!TextUtils.isEmpty(body)) {
                    OutputStream os = urlConnection.getOutputStream();
                    try {
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());

                        wr.write(body.getBytes("UTF-8"));
                        wr.flush();
                        wr.close();
                    } catch (IOException e) {
                        logger.logException(TAG, null, e);
                        throw e;
                    } finally {
                        os.close();
                    }
                }
            }

            // Only a timeout thrown by connect itself becomes ConnectionTimeoutException; a read
            // timeout later reaches the outer catch as the original SocketTimeoutException.
            try {
                urlConnection.connect();
            } catch (SocketTimeoutException ex) {
                throw new ConnectionTimeoutException(ex);
            }

            int status = urlConnection.getResponseCode();
            ApiResponse apiResponse = null;

            logger.logDebug(TAG, "Response status:" + status);

            // Every line gets a newline appended, so a one-line body such as {} is stored with a
            // trailing newline; Gson ignores that whitespace.
            if (status == 200 || status == 202) {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }

                br.close();
                response = sb.toString();

                logger.logDebug(TAG, "Success: " + response);

                apiResponse = new ApiResponse(status, response);
            } else {
                String errorMessage = null;
                // A 404 is thrown before the error body is read, so that body is discarded.
                if (status == 404) {
                    throw new NotFoundException();
                } else {
                    // A missing or unreadable error stream is only logged, which leaves
                    // errorMessage null in the exception text, e.g. "status:500
                    // errorMessage:null".
                    try {
                        InputStream errorStream = urlConnection.getErrorStream();
                        if (errorStream == null) {
                            throw new IOException("No error body for status " + status);
                        }
                        BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
                        StringBuilder sb = new StringBuilder();
                        String line;

                        while ((line = br.readLine()) != null) {
                            sb.append(line + "\n");
                        }

                        br.close();
                        errorMessage = sb.toString();
                        logger.logDebug(TAG, "Failure: " + errorMessage);
                    } catch (IOException e) {
                        logger.logException(TAG, null, e);
                    }

                    throw new HttpRequestException("status:" + status + " errorMessage:" + errorMessage);
                }
            }

            return apiResponse;
        } catch (IOException ex) {
            logger.logException(TAG, null, ex);

            throw rethrow(ex);
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    logger.logException(TAG, null, e);
                }
            }
        }
    }

    private String buildUrl(QueryRequest request) {
        Map<String, String> params = request.getParams();
        boolean isFirst = true;
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(request.getUrl());

        for (String key : params.keySet()) {
            if (isFirst) {
                isFirst = false;
                stringBuilder.append("?");
            } else {
                stringBuilder.append("&");
            }

            try {
                String encodedKey = URLEncoder.encode(key, "UTF-8");

                stringBuilder.append(encodedKey).append("=").append(URLEncoder.encode(params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }

    @Override
    public <Data> Data get(QueryRequest request, Class<Data> dataType) {
        // Only the parsed body is returned; the status, 200 or 202, is dropped.
        ApiResponse response = execute(Method.GET, buildUrl(request), null, request.getHeaders());

        return gson.fromJson(response.getBody(), dataType);
    }

    @Override
    public <Data> ApiResponse<Data> getResponse(QueryRequest request, Class<Data> dataType) {
        // Unlike get, this keeps the status code so callers can tell 200 from 202.
        ApiResponse response = execute(Method.GET, buildUrl(request), null, request.getHeaders());

        response.setData(gson.fromJson(response.getBody(), dataType));

        return response;
    }

    @Override
    public <Data> Data post(BodyRequest request, Class<Data> dataType) {
        // The body string is sent as given, so any Content-Type must already be among the request
        // headers.
        ApiResponse response = execute(Method.POST, request.getUrl(), request.getBody(), request.getHeaders());

        return gson.fromJson(response.getBody(), dataType);
    }

    @Override
    public <Data> ApiResponse<Data> postResponse(BodyRequest request, Class<Data> dataType) {
        ApiResponse response = execute(Method.POST, request.getUrl(), request.getBody(), request.getHeaders());

        response.setData(gson.fromJson(response.getBody(), dataType));

        return response;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts the call; at
        // run time the cast is erased and the original exception object is thrown.
        throw (T) thrown;
    }
}

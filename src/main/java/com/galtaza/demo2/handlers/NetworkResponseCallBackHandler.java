/*
 * Routes a Retrofit call's outcome to a BaseNetworkResponseReceivedListener, splitting failures by
 * kind. The two static helpers hold that split and are shared with
 * NetworkResponseWrapperCallBackHandler.
 */
package com.galtaza.demo2.handlers;

import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Like ResponseCallBackHandler, but a connection or read failure goes to onNetworkError and a 5xx
 * reply to onServerError. onFailure always receives a RequestException.
 */
public class NetworkResponseCallBackHandler<T> implements Callback<T> {
    private final BaseNetworkResponseReceivedListener<T> listener;

    public NetworkResponseCallBackHandler(BaseNetworkResponseReceivedListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Without a listener the outcome is dropped.
        if (listener == null) {
            return;
        }
        // A 2xx reply with no body is treated as an error; its code is below 500, so it reaches
        // onFailure.
        if (response.isSuccessful() && response.body() != null) {
            listener.onSuccess(response.body());
        } else {
            deliverError(listener, response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (listener != null) {
            deliverFailure(listener, t);
        }
    }

    static void deliverError(BaseNetworkResponseReceivedListener<?> listener, Response<?> response) {
        RequestException exception = ResponseCallBackHandler.toRequestException(response);
        // For example, 503 goes to onServerError and 404 goes to onFailure.
        if (response.code() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
            listener.onServerError(exception);
        } else {
            listener.onFailure(exception);
        }
    }

    static void deliverFailure(BaseNetworkResponseReceivedListener<?> listener, Throwable t) {
        // Timeouts and refused connections arrive as IOException subclasses; any other Throwable
        // is wrapped with its own message.
        if (t instanceof IOException) {
            listener.onNetworkError(t);
        } else {
            listener.onFailure(new RequestException(t.getMessage(), t));
        }
    }
}

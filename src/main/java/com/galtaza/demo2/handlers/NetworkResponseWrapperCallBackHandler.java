/*
 * Delivers a wrapped Retrofit reply's data to a network-aware listener, leaving the sorting of
 * error replies and failures to NetworkResponseCallBackHandler's static helpers.
 */
package com.galtaza.demo2.handlers;

import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;
import com.galtaza.demo2.models.responses.WrapperResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps WrapperResponse like ResponseWrapperCallBackHandler and reports failures like
 * NetworkResponseCallBackHandler.
 */
public class NetworkResponseWrapperCallBackHandler<T> implements Callback<WrapperResponse<T>> {
    private final BaseNetworkResponseReceivedListener<T> listener;

    public NetworkResponseWrapperCallBackHandler(BaseNetworkResponseReceivedListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<WrapperResponse<T>> call, Response<WrapperResponse<T>> response) {
        // A null listener drops the result.
        if (listener == null) {
            return;
        }
        if (response.isSuccessful()) {
            WrapperResponse<T> body = response.body();
            // Unlike NetworkResponseCallBackHandler, a 2xx reply with no body counts as success
            // and delivers null, as does a wrapper whose data is null.
            listener.onSuccess(body != null ? body.getData() : null);
        } else {
            NetworkResponseCallBackHandler.deliverError(listener, response);
        }
    }

    @Override
    public void onFailure(Call<WrapperResponse<T>> call, Throwable t) {
        if (listener != null) {
            NetworkResponseCallBackHandler.deliverFailure(listener, t);
        }
    }
}

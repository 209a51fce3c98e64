/*
 * Adapts a Retrofit call whose reply is a WrapperResponse to a BaseResponseReceivedListener,
 * sharing ResponseCallBackHandler.toRequestException for error replies.
 */
package com.galtaza.demo2.handlers;

import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.responses.WrapperResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps WrapperResponse and hands its data to the listener (null for a Void reply). Failures
 * are reported as in ResponseCallBackHandler.
 */
public class ResponseWrapperCallBackHandler<T> implements Callback<WrapperResponse<T>> {
    private final BaseResponseReceivedListener<T> listener;

    public ResponseWrapperCallBackHandler(BaseResponseReceivedListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<WrapperResponse<T>> call, Response<WrapperResponse<T>> response) {
        if (listener == null) {
            return;
        }
        // Any 2xx counts, so an empty body, such as a 204 reply, reaches onSuccess as null rather
        // than failing.
        if (response.isSuccessful()) {
            WrapperResponse<T> body = response.body();
            listener.onSuccess(body != null ? body.getData() : null);
        } else {
            listener.onFailure(ResponseCallBackHandler.toRequestException(response));
        }
    }

    @Override
    public void onFailure(Call<WrapperResponse<T>> call, Throwable t) {
        if (listener != null) {
            // Connection failures are passed on as they are, neither wrapped nor split from other
            // errors as in the network handlers.
            listener.onFailure(t);
        }
    }
}

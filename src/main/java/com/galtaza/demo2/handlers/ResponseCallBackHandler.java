package com.galtaza.demo2.handlers;

import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the whole response body to the listener. A reply other than 2xx, or one without a body,
 * becomes a RequestException carrying the HTTP status; a failed call passes its Throwable on.
 */
public class ResponseCallBackHandler<T> implements Callback<T> {
    private final BaseResponseReceivedListener<T> listener;

    public ResponseCallBackHandler(BaseResponseReceivedListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (listener == null) {
            return;
        }
        if (response.isSuccessful() && response.body() != null) {
            listener.onSuccess(response.body());
        } else {
            listener.onFailure(toRequestException(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (listener != null) {
            listener.onFailure(t);
        }
    }

    /**
     * The error body is parsed as ErrorResponse; when it names no status, the HTTP status is used.
     */
    static RequestException toRequestException(Response<?> response) {
        RequestException exception;
        String errorString = null;
        try {
            if (response.errorBody() != null) {
                errorString = response.errorBody().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (errorString != null && !errorString.isEmpty()) {
            exception = RequestException.parseError(errorString);
        } else {
            exception = new RequestException(response.message());
        }
        if (exception.getStatus() == -1) {
            exception.setStatus(response.code());
        }
        return exception;
    }
}

// Stand-in for the device vendor's cloud SDK, which is not served: the answer to a request that returns data.
package com.tuya.smart.home.sdk.callback;

public interface ITuyaResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}

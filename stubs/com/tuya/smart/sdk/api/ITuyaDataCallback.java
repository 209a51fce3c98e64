// Stand-in for the device vendor's cloud SDK, which is not served: the answer to a request that returns data.
package com.tuya.smart.sdk.api;

public interface ITuyaDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}

// Stand-in for the device vendor's cloud SDK, which is not served: the answer to a request with no data.
package com.tuya.smart.android.user.api;

public interface IBooleanCallback {
    void onSuccess();

    void onError(String code, String error);
}

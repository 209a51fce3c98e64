// Stand-in for the device vendor's cloud SDK, which is not served: the answer to a command with no data.
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}

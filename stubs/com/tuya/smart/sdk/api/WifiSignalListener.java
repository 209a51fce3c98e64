// Stand-in for the device vendor's cloud SDK, which is not served: the answer to a Wi-Fi signal query.
package com.tuya.smart.sdk.api;

public interface WifiSignalListener {
    void onSignalValueFind(String signalValue);

    void onError(String errorCode, String errorMsg);
}

// Stand-in for the device vendor's cloud SDK, which is not served: progress of a firmware upgrade.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

public interface IOtaListener {
    void onSuccess(int type);

    void onFailure(int type, String errorCode, String errorMessage);

    void onFailureWithText(int type, String errorCode, OTAErrorMessageBean errorMessageBean);

    void onProgress(int type, int progress);

    void onTimeout(int type);

    void onStatusChanged(int status, int type);
}

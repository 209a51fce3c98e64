// Stand-in for the device vendor's cloud SDK, which is not served: the answer to a firmware query.
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.List;

public interface IGetOtaInfoCallback {
    void onSuccess(List<UpgradeInfoBean> list);

    void onFailure(String errorCode, String errorMessage);
}

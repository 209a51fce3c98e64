// Stand-in for the device vendor's cloud SDK, which is not served: what a gateway reports about its sub-devices.
package com.tuya.smart.sdk.api;

import java.util.List;

public interface ISubDevListener {
    void onSubDevDpUpdate(String devId, String dpStr);

    void onSubDevRemoved(String devId);

    void onSubDevAdded(String devId);

    void onSubDevInfoUpdate(String devId);

    void onSubDevStatusChanged(List<String> onlineSubDevList, List<String> offlineSubDevList);
}

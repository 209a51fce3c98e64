// Stand-in for the device vendor's cloud SDK, which is not served: commands to a gateway and its sub-devices.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public interface ITuyaGateway {
    void getSubDevList(ITuyaDataCallback<List<DeviceBean>> callback);

    /** Sends the data points to every sub-device of the gateway. */
    void broadcastDps(String dps, IResultCallback callback);

    void registerSubDevListener(ISubDevListener listener);

    void unRegisterSubDevListener();

    void onDestroy();
}

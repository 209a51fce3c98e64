// Stand-in for the device vendor's cloud SDK, which is not served: commands to one device.
package com.tuya.smart.sdk.api;

import java.util.List;

public interface ITuyaDevice {
    /** dps: JSON object of data point values by dp id. */
    void publishDps(String dps, IResultCallback callback);

    /** Asks the device to report the given data points again (through onDpUpdate). */
    void getDpList(List<String> dpIds, IResultCallback callback);

    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void renameDevice(String name, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void requestWifiSignal(WifiSignalListener listener);

    void onDestroy();
}

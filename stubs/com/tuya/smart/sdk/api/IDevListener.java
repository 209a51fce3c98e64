// Stand-in for the device vendor's cloud SDK, which is not served: what a device reports (data points, status, removal).
package com.tuya.smart.sdk.api;

public interface IDevListener {
    /** dpStr: JSON object of the data points that changed, by dp id. */
    void onDpUpdate(String devId, String dpStr);

    void onRemoved(String devId);

    void onStatusChanged(String devId, boolean online);

    void onNetworkStatusChanged(String devId, boolean status);

    void onDevInfoUpdate(String devId);
}

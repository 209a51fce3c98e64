/*
 * Holds a camera's Wi-Fi signal strength in dB, which starts at WIFI_SIGNAL_UNKNOWN_DB until a
 * reading is set.
 */
package com.p2p;

public class DeviceSetting {
    /** wifi signal in db unit */
    private int  wifiSignal = P2pConstants.WIFI_SIGNAL_UNKNOWN_DB;

    public int getWifiSignal() {
        return wifiSignal;
    }

    public void setWifiSignal(int wifiSignal) {
        this.wifiSignal = wifiSignal;
    }
}

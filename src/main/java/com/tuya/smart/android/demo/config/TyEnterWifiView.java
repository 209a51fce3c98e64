/*
 * Contract for a Wi-Fi entry screen: read and set SSID and password, and show the no-Wi-Fi and 5
 * GHz hints.
 */
package com.tuya.smart.android.demo.config;

public interface TyEnterWifiView {
    String getWifiSsId();
    void setWifiSSID(String ssid);
    String getWifiPass();
    void setWifiPass(String pass);
    void showNoWifi();

    void show5gTip();
    void hide5gTip();
}

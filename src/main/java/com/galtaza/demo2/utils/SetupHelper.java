/*
 * Contract for camera setup helpers: building the Wi-Fi configuration from a name and security
 * choice, connecting the camera to a network, reporting the security type, and running or
 * cancelling configuration.
 */
package com.galtaza.demo2.utils;

import android.net.wifi.WifiConfiguration;

import com.galtaza.demo2.models.NameAndSecurity;

public interface SetupHelper {

    void cancelConfigureCamera();

    void start_configure_camera(WifiConfiguration wifiConfiguration);

    void connectCameraToNetwork(String ssid, String password, boolean enabledSecure);

    String getSecurityType();

    WifiConfiguration getWifiConfiguration();

    void setupWifiConfig(NameAndSecurity nameAndSecurity);

    void executeConfiguration();
}

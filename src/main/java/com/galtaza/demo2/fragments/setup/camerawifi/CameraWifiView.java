/*
 * Operations the presenter calls on the camera Wi-Fi screen; CameraWifiFragment implements them.
 */
package com.galtaza.demo2.fragments.setup.camerawifi;

public interface CameraWifiView{
    void connectToAccessPoint(String ssid, String password, boolean wep);

    void onBackPressed();

    void showQueryCameraListEmpty();

    void showSetupDialog();

    void dismissSetupDialog();
}

package com.tuya.smart.android.demo.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTyConfigureDeviceEvent;
import com.galtaza.demo2.events.show.ShowTyQrConfigureDevEvent;
import com.tuya.smart.android.device.utils.WiFiUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * Wi-Fi step of pairing: shows the network the phone is on and hands the network and password on
 * to the pairing screen of the mode (2: QR code, 1: EZ, 0: AP).
 */
public class TyEnterWifiPresenter extends EventListeningPresenter<TyEnterWifiView> {
    public static final int MODE_QR = 2;

    private final Activity mActivity;
    private final int mMode;

    public TyEnterWifiPresenter(Activity activity, int mode) {
        mActivity = activity;
        mMode = mode;
    }

    /**
     * Devices pair over 2.4 GHz only, so a 5 GHz network gets the tip.
     */
    public void checkWifiNetworkStatus() {
        if (view == null) {
            return;
        }
        String ssid = WiFiUtil.getCurrentSSID(mActivity);
        if (ssid == null) {
            view.showNoWifi();
            return;
        }
        view.setWifiSSID(ssid);
        WifiManager wifi = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        if (info != null && info.getFrequency() > 4900) {
            view.show5gTip();
        } else {
            view.hide5gTip();
        }
    }

    public void goNextStep() {
        if (view == null) {
            return;
        }
        String ssid = view.getWifiSsId();
        String password = view.getWifiPass();
        if (mMode == MODE_QR) {
            post(new ShowTyQrConfigureDevEvent(ssid, password, mMode));
        } else {
            post(new ShowTyConfigureDeviceEvent(ssid, password, mMode));
        }
    }

    /**
     * Opens the system Wi-Fi settings to join another network; onResume checks it again.
     */
    public void userOtherWifi() {
        mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void onDestroy() {
    }

    @Subscribe
    public void onEvent(Object event) {
    }
}

package com.tuya.smart.android.demo.config;

import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.sdk.TuyaSdk;

/**
 * Pairing helpers.
 */
public class BindDeviceUtils {
    /**
     * A device in pairing mode opens its own network, named "SmartLife_" and a suffix (the name
     * the pairing screens show).
     */
    public static final String DEVICE_AP_SSID_PREFIX = "SmartLife";

    /**
     * True while the phone is joined to a device's own network, as AP pairing needs.
     */
    public static boolean isAPMode() {
        String ssid = WiFiUtil.getCurrentSSID(TuyaSdk.getApplication());
        return ssid != null && ssid.startsWith(DEVICE_AP_SSID_PREFIX);
    }
}

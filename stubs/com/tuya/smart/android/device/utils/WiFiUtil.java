// Stand-in for the device vendor's cloud SDK, which is not served: the phone's Wi-Fi connection.
package com.tuya.smart.android.device.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public final class WiFiUtil {
    private WiFiUtil() {
    }

    /** The SSID the phone is joined to, without quotes, or null. */
    public static String getCurrentSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        return strip(info.getSSID());
    }

    /** Forgets every saved network of that SSID. */
    @SuppressWarnings("deprecation")
    public static void removeNetwork(Context context, String ssid) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || ssid == null) {
            return;
        }
        List<WifiConfiguration> saved;
        try {
            saved = wifi.getConfiguredNetworks();
        } catch (SecurityException e) {
            return;
        }
        if (saved == null) {
            return;
        }
        for (WifiConfiguration config : saved) {
            if (ssid.equals(strip(config.SSID))) {
                wifi.removeNetwork(config.networkId);
            }
        }
    }

    private static String strip(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}

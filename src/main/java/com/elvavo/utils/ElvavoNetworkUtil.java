/*
 * Reports whether the device is connected and over which kind of network, both read from the
 * active NetworkInfo of ConnectivityManager; a null context or a missing service reads as no
 * network.
 */
package com.elvavo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on, from ConnectivityManager.
 */
public final class ElvavoNetworkUtil {

    public enum ConnectionType {
        None, Wifi, Mobile, Ethernet, Other
    }

    private ElvavoNetworkUtil() {
    }

    /**
     * Returns null for a null context, a missing connectivity service or no active network; both
     * callers treat any null as disconnected.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static ConnectionType getConnectionType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // An active network that is not yet connected, for instance one still connecting, also
        // counts as None.
        if (info == null || !info.isConnected()) {
            return ConnectionType.None;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.Wifi;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionType.Mobile;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.Ethernet;
            // Any other transport type, such as Bluetooth or VPN, maps to Other.
            default:
                return ConnectionType.Other;
        }
    }
}

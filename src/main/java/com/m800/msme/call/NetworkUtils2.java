/*
 * Reports the device's network state: the kind of active connection, whether airplane mode is on,
 * and a current IP address. Every lookup goes through the Context that M800ClientFactory saves on
 * the first createClient call, so before that call each method logs an error and returns None,
 * null or false. getCurrentIpAddress first asks isWifiConnected and then picks between the Wi-Fi
 * address and a scan of the network interfaces.
 */
package com.m800.msme.call;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.google.common.base.Strings;
import com.m800.msme.api.Log;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.annotation.Nonnull;

/**
 * Helper class to get the connection type and the IP address of the current
 * device. The WiFi address is used when WiFi is connected, otherwise the
 * network interfaces are searched; null is returned if none is found.
 *
 */
abstract class NetworkUtils2 {
    private static final String tag = "t";

    /**
     * AirplaneMode is never produced by fromNetworkInfo; only getConnectionType returns it, and
     * only when there is no active network.
     */
    public enum ConnectionType {
        None,
        Wifi,
        Mobile,
        Bluetooth,
        Ethernet,
        Others,
        AirplaneMode;



        /**
         * Converts an Android NetworkInfo object to a ConnectionType
         * @param networkInfo an Android NetworkInfo object
         * @return The connection type that corresponds to the NetworkInfo
         */
        public static ConnectionType fromNetworkInfo(@Nonnull NetworkInfo networkInfo) {
            ConnectionType connectionType;
            // A network that exists but is not connected counts as None whatever its type.
            if (!networkInfo.isConnected()) {
                connectionType = None;
            } else {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                    // WiMAX is reported as Wifi, so callers cannot tell the two apart.
                    case ConnectivityManager.TYPE_WIMAX:
                        connectionType = ConnectionType.Wifi;
                        break;

                    case ConnectivityManager.TYPE_MOBILE:
                        connectionType = ConnectionType.Mobile;
                        break;

                    case ConnectivityManager.TYPE_ETHERNET:
                        connectionType = ConnectionType.Ethernet;
                        break;

                    case ConnectivityManager.TYPE_BLUETOOTH:
                        connectionType = ConnectionType.Bluetooth;
                        break;

                    default:
                        // Any other type, e.g. a VPN, falls into Others.
                        connectionType = ConnectionType.Others;
                }
            }

            return connectionType;
        }
    }

    public static ConnectionType getConnectionType() {
        ConnectionType connType = ConnectionType.None;
        Context context = M800ClientFactory.getContext();

        if(context != null){
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // With no active network, airplane mode on gives AirplaneMode; otherwise the result
            // stays None.
            if(activeNetwork == null) {
                if(isAirplaneModeOn()) {
                    connType = ConnectionType.AirplaneMode;
                }
            }else {
                connType = ConnectionType.fromNetworkInfo(activeNetwork);
            }

        }else {
            Log.e(tag,"isWifiConnected - No Context set to the MSME");
        }

        return connType;
    }

    /**
     * Returns the WiFi IP address if WiFi is connected, otherwise loops through
     * the available network interfaces and returns the last non-loopback address
     *
     * @return The IP address, or null if none could be found
     */
    public static String getCurrentIpAddress() {
        Context context = M800ClientFactory.getContext();
        String ipAddress = null;
        if(context == null){
            Log.e(tag,"getCurrentIpAddress - No Context set to the MSME");
            return ipAddress;
        }
        // Wi-Fi takes priority: when Wi-Fi is connected the interface scan is never run, even if
        // the Wi-Fi lookup fails and leaves the result null.
        if(isWifiConnected()){
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = wm.getConnectionInfo();
                int ip = wi.getIpAddress();
                // WifiInfo reports the address in little-endian order
                ipAddress = InetAddress.getByAddress(
                        BigInteger.valueOf(Integer.reverseBytes(ip)).toByteArray()).getHostAddress();
            }catch (Exception e){
                Log.e(tag, "get wifiIp, error ", e);
            }
            Log.d(tag,"return wifi ip : "+ipAddress);
        }else {
            try {
                // Visits every interface and every address; each non-loopback address with
                // non-empty text overwrites the one before, so the last one found wins and it may
                // be an IPv6 literal.
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            String str = inetAddress.getHostAddress();
                            if (!Strings.isNullOrEmpty(str)) {
                                ipAddress = str;
                            }
                        }
                        // Logs every address, loopback ones included, with its scope and multicast
                        // flags.
                        Log.d(tag,"ip address : "+inetAddress.getHostAddress()+", isAnyLocal : "+inetAddress.isAnyLocalAddress()
                                +", isLinkLocal : "+inetAddress.isLinkLocalAddress()+" , is mcGlobal : "+inetAddress.isMCGlobal()
                                +", isMcNodeLocal : "+inetAddress.isMCNodeLocal()+", isOrgLocal : "+inetAddress.isMCOrgLocal()
                                +" ,isMcSiteLocal : "+inetAddress.isMCSiteLocal()+", isMultiCase : "+inetAddress.isMulticastAddress());
                    }
                }
                Log.d(tag, "return ip address : "+ipAddress);
            } catch (Exception ex) {
                Log.e(tag, "Got exception on getting IP address",ex);
            }
        }
        return ipAddress;
    }

    /**
     * Checks if the current device is connected to the WiFi
     *
     * @return True if WiFi connection is available
     */
    private static boolean isWifiConnected() {
        Context context = M800ClientFactory.getContext();
        if(context == null){
            Log.e(tag,"isWifiConnected - No Context set to the MSME");
            return false;
        }
        boolean isWifiConnected = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Asks for the Wi-Fi network itself rather than the active one, so Wi-Fi counts as
            // connected even when another network is the default.
            NetworkInfo mWifi = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            isWifiConnected = mWifi.isConnected();
        }catch (Exception ex){
            Log.e(tag, "",ex);
        }
        return isWifiConnected;
    }

    private static boolean isAirplaneModeOn() {
        boolean flag = false;
        Context context = M800ClientFactory.getContext();
        if(context == null){
            Log.e(tag,"isAirplaneModeOn - No Context set to the MSME");
            return flag;
        }
        // Reads the system airplane-mode setting; a missing value counts as 0 (off) and any
        // nonzero value counts as on.
        int i = Settings.System.getInt(context.getContentResolver(), "airplane_mode_on",
                0);
        if(i != 0) {
            return true;
        }
        return flag;
    }
}

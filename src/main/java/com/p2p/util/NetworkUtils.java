/*
 * Static Wi-Fi and addressing helpers. They format MAC strings, quote and unquote SSIDs, read the
 * gateway and local IPv4 addresses from WifiManager, and slice a MAC and a model id out of a
 * registration id. They also check for mobile connectivity and subnet membership. The address
 * helpers treat the first octet as the low byte of Android's int addresses.
 */
package com.p2p.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class NetworkUtils {

    public static String add_colon_to_mac(String mac) {
        // Only 12-character input is formatted: "001122AABBCC" becomes "00:11:22:AA:BB:CC", and
        // any other length gives an empty string.
        if (mac.length() != 12) {
            return "";
        }
        return mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10);
    }

    public static String convertToNoQuotedString(String quotedString) {
        if (quotedString == null) {
            return quotedString;
        }
        // Strips the quotes only when the string both starts and ends with one, so "\"Home\""
        // becomes "Home"; unquoted text is returned unchanged.
        if (quotedString.indexOf("\"") == 0 && quotedString.lastIndexOf("\"") == quotedString.length() - 1) {
            return quotedString.substring(1, quotedString.lastIndexOf("\""));
        }
        return quotedString;
    }

    public static String convertToQuotedString(String string) {
        return "\"" + string + "\"";
    }

    public static String getCurrentWifiSsid(Context context) {
        // Returns an empty string, not null, when the context or the Wi-Fi service is missing.
        String ssid = "";
        if (context == null) {
            return ssid;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return ssid;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            return convertToNoQuotedString(wifiInfo.getSSID());
        }
        return ssid;
    }

    public static String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        // Reads the gateway int low byte first, so 0x0101A8C0 gives 192.168.1.1.
        return new StringBuilder(String.valueOf(wifiManager.getDhcpInfo().gateway & 255)).append(".").append((wifiManager.getDhcpInfo().gateway >> 8) & 255).append(".").append((wifiManager.getDhcpInfo().gateway >> 16) & 255).append(".").append((wifiManager.getDhcpInfo().gateway >> 24) & 255).toString();
    }

    public static String getLocalIpAddress(Context context) {
        int ipAddress = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getIpAddress();
        return String.format("%d.%d.%d.%d", Integer.valueOf(ipAddress & 255), Integer.valueOf((ipAddress >> 8) & 255), Integer.valueOf((ipAddress >> 16) & 255), Integer.valueOf((ipAddress >> 24) & 255));
    }

    public static String getMacFromRegId(String registrationId) {
        if (registrationId != null) {
            try {
                // Characters 6 to 17 hold the 12-character MAC; an id shorter than 18 characters
                // is logged and gives null.
                return registrationId.substring(6, 18);
            } catch (Exception e) {
                Log.e("p2p", Log.getStackTraceString(e));
            }
        }
        return null;
    }

    public static String getModelIdFromRegId(String registrationId) {
        if (registrationId != null) {
            try {
                // Same slice as CommonUtil.getModelFromUdid, characters 3 to 5.
                return registrationId.substring(3, 6);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isConnectedWithMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        // True only for a connected or connecting network of the mobile type, so an active Wi-Fi
        // network gives false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
        // No active network gives false.
        return (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting() || activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) ? false : true;
    }

    public static boolean isInSameSubnet(Context context, String ipAddress) {
        if (TextUtils.isEmpty(ipAddress)) {
            return false;
        }
        DhcpInfo dhcpInfo = ((WifiManager) context.getSystemService("wifi")).getDhcpInfo();
        // Network part of the phone's own Wi-Fi address, in DhcpInfo's low-byte-first int layout.
        int wifiNetwork = dhcpInfo.ipAddress & dhcpInfo.netmask;
        InetAddress inetAddress = null;
        try {
            // getByName may do a DNS lookup for a host name; on failure inetAddress stays null and
            // the method returns false.
            inetAddress = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if (inetAddress == null) {
            return false;
        }
        byte[] address = inetAddress.getAddress();
        int packedAddress = 0;
        for (int i = 0; i < address.length; i++) {
            packedAddress |= (address[i] & 255) << (i * 8);
        }
        return wifiNetwork == (dhcpInfo.netmask & packedAddress);
    }

    public static String strip_colon_from_mac(String mac) {
        StringTokenizer stringTokenizer = new StringTokenizer(mac, ":");
        String strippedMac = "";
        // Only exactly six colon-separated parts are joined: "00:11:22:AA:BB:CC" gives
        // "001122AABBCC", and anything else gives an empty string. StringTokenizer skips empty
        // parts such as those from "::".
        if (stringTokenizer.countTokens() == 6) {
            while (stringTokenizer.hasMoreElements()) {
                strippedMac = strippedMac + stringTokenizer.nextToken();
            }
        }
        return strippedMac;
    }

}

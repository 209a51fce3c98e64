/*
 * Holds the network settings a camera is given at setup and turns them into the setup request
 * string. Both build methods share build, which writes every key in a fixed order and turns a null
 * into an empty value, except addr, which falls back to dhcp. They differ only in whether ssid and
 * key go in as given or as lowercase hex of their UTF-8 bytes. wifiConf is the only field that can
 * change after construction, and neither request includes it.
 */
package com.galtaza.demo2.models;

import android.net.wifi.WifiConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The home network a camera is told to join at setup, and how it gets its address. The setup
 * request (see SetupCameraTask) carries these as "key=value" pairs joined by "&"; the UTF-8 form
 * hex-encodes the SSID and key so that any character reaches the camera unchanged.
 */
public class CamConfiguration {
    private final String ssid;
    private final String securityType;
    private final String key;
    private final String keyIndex;
    private final String authMode;
    private final String addressMode;
    private final String ipAddress;
    private final String subnetMask;
    private final String gateway;
    private final String dns1;
    private final String dns2;
    private final String hostName;
    private WifiConfiguration wifiConf;

    public CamConfiguration(String ssid, String securityType, String key, String keyIndex, String authMode,
                            String addressMode, String ipAddress, String subnetMask, String gateway,
                            String dns1, String dns2, String hostName, WifiConfiguration wifiConf) {
        this.ssid = ssid;
        this.securityType = securityType;
        this.key = key;
        this.keyIndex = keyIndex;
        this.authMode = authMode;
        this.addressMode = addressMode;
        this.ipAddress = ipAddress;
        this.subnetMask = subnetMask;
        this.gateway = gateway;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.hostName = hostName;
        this.wifiConf = wifiConf;
    }

    public String ssid() {
        return ssid;
    }

    public String security_type() {
        return securityType;
    }

    public String pass_string() {
        return key;
    }

    public void setWifiConf(WifiConfiguration wifiConf) {
        this.wifiConf = wifiConf;
    }

    public String build_setup_request() {
        return build(nonNull(ssid), nonNull(key));
    }

    public String build_setup_core_request_utf8_supported() {
        return build(toHex(ssid), toHex(key));
    }

    /**
     * For example, with ssid "ab" in the hex form and every other value null, the result is
     * ssid=6162&sec=&key=&index=&auth=&addr=dhcp&ip=&mask=&gw=&dns1=&dns2=&host=.
     */
    private String build(String ssidValue, String keyValue) {
        StringBuilder sb = new StringBuilder();
        sb.append("ssid=").append(ssidValue);
        // Lowercased with a fixed locale so the value does not depend on the device language; WPA2
        // becomes wpa2.
        sb.append("&sec=").append(nonNull(securityType).toLowerCase(Locale.US));
        sb.append("&key=").append(keyValue);
        sb.append("&index=").append(nonNull(keyIndex));
        sb.append("&auth=").append(nonNull(authMode));
        sb.append("&addr=").append(addressMode == null ? "dhcp" : addressMode);
        sb.append("&ip=").append(nonNull(ipAddress));
        sb.append("&mask=").append(nonNull(subnetMask));
        sb.append("&gw=").append(nonNull(gateway));
        sb.append("&dns1=").append(nonNull(dns1));
        sb.append("&dns2=").append(nonNull(dns2));
        sb.append("&host=").append(nonNull(hostName));
        return sb.toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String toHex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : nonNull(s).getBytes(StandardCharsets.UTF_8)) {
            // Masking with 0xff turns a negative byte such as -61 into 195, printed as c3, so each
            // byte always gives exactly two digits.
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}

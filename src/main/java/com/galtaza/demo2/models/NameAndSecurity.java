package com.galtaza.demo2.models;

import android.net.wifi.WifiConfiguration;

import com.galtaza.demo2.utils.NetworkUtils;

import java.util.BitSet;

/**
 * An access point offered at setup: its SSID, its security (WEP, WPA, WPA2, EAP or OPEN, made
 * from scan capabilities such as "[WPA2-PSK-CCMP][ESS]" or from a camera's auth mode) and its
 * signal level in dBm. The getters of the BitSets give what a WifiConfiguration for it allows.
 */
public class NameAndSecurity {
    public static final String SECURITY_WEP = "WEP";
    public static final String SECURITY_WPA = "WPA";
    public static final String SECURITY_WPA2 = "WPA2";
    public static final String SECURITY_EAP = "EAP";
    public static final String SECURITY_OPEN = "OPEN";

    private final String name;
    public final String security;
    public final String BSSID;
    private int level;
    private boolean hideMac;
    private boolean manual;

    public NameAndSecurity(String name, String capabilities, String bssid) {
        this.name = name;
        this.security = getScanResultSecurity(capabilities);
        this.BSSID = bssid;
    }

    /**
     * The security of a scan result's capabilities (or of a security name); no or unknown
     * capabilities give OPEN.
     */
    public static String getScanResultSecurity(String capabilities) {
        if (capabilities == null) {
            return SECURITY_OPEN;
        }
        String caps = capabilities.toUpperCase();
        if (caps.contains(SECURITY_WEP) || caps.contains("SHARED")) {
            return SECURITY_WEP;
        }
        if (caps.contains(SECURITY_EAP)) {
            return SECURITY_EAP;
        }
        if (caps.contains(SECURITY_WPA2) || caps.contains("RSN")) {
            return SECURITY_WPA2;
        }
        if (caps.contains(SECURITY_WPA) || caps.contains("PSK")) {
            return SECURITY_WPA;
        }
        return SECURITY_OPEN;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setHideMac(boolean hideMac) {
        this.hideMac = hideMac;
    }

    public boolean isManual() {
        return manual;
    }

    /**
     * Marks the entry that lets the user type a network in.
     */
    public void setManualAccessPoint(boolean manual) {
        this.manual = manual;
    }

    /**
     * True when the signal shows no more than one bar.
     */
    public boolean isTooWeakSignal() {
        return NetworkUtils.getWifiSignalStrengthLevel(level) <= 1;
    }

    public BitSet getAuthAlgorithm() {
        BitSet bits = new BitSet();
        bits.set(WifiConfiguration.AuthAlgorithm.OPEN);
        if (SECURITY_WEP.equals(security)) {
            bits.set(WifiConfiguration.AuthAlgorithm.SHARED);
        }
        return bits;
    }

    public BitSet getKeyManagement() {
        BitSet bits = new BitSet();
        switch (security) {
            case SECURITY_WPA:
            case SECURITY_WPA2:
                bits.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            case SECURITY_EAP:
                bits.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                bits.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            default:
                bits.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return bits;
    }

    public BitSet getGroupCiphers() {
        BitSet bits = new BitSet();
        if (SECURITY_WEP.equals(security)) {
            bits.set(WifiConfiguration.GroupCipher.WEP40);
            bits.set(WifiConfiguration.GroupCipher.WEP104);
        } else if (!SECURITY_OPEN.equals(security)) {
            bits.set(WifiConfiguration.GroupCipher.TKIP);
            bits.set(WifiConfiguration.GroupCipher.CCMP);
        }
        return bits;
    }

    public BitSet getPairWiseCiphers() {
        BitSet bits = new BitSet();
        if (SECURITY_OPEN.equals(security) || SECURITY_WEP.equals(security)) {
            bits.set(WifiConfiguration.PairwiseCipher.NONE);
        } else {
            bits.set(WifiConfiguration.PairwiseCipher.TKIP);
            bits.set(WifiConfiguration.PairwiseCipher.CCMP);
        }
        return bits;
    }

    public BitSet getProtocols() {
        BitSet bits = new BitSet();
        if (SECURITY_WPA.equals(security)) {
            bits.set(WifiConfiguration.Protocol.WPA);
        } else if (SECURITY_WPA2.equals(security) || SECURITY_EAP.equals(security)) {
            bits.set(WifiConfiguration.Protocol.RSN);
            bits.set(WifiConfiguration.Protocol.WPA);
        }
        return bits;
    }

    /**
     * What the access point lists show: the name, with its BSSID unless setHideMac(true) was
     * called.
     */
    @Override
    public String toString() {
        return hideMac ? name : name + " (" + BSSID + ")";
    }

    /**
     * For the log: the BSSID is left out once setHideMac(true) was called.
     */
    public String log() {
        return name + ", security: " + security + ", level: " + level
                + (hideMac ? "" : ", bssid: " + BSSID);
    }
}

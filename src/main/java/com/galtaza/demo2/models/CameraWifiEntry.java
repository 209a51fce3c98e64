package com.galtaza.demo2.models;

import java.util.Comparator;

import lombok.Data;

/**
 * One access point of the list a camera reports at setup (see XmlWifiListContentHandler).
 */
@Data
public class CameraWifiEntry {
    private String ssid;
    private String bssid;
    private String auth_mode;
    private int quality;
    private int signal_level;
    private int channel;

    /**
     * The SSID without the double quotes the camera may put around it.
     */
    public String getSsidNoQuote() {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Orders entries from the best signal quality to the worst.
     */
    public static class CameraWifiEntryQualityComparator implements Comparator<CameraWifiEntry> {
        @Override
        public int compare(CameraWifiEntry a, CameraWifiEntry b) {
            return Integer.compare(b.getQuality(), a.getQuality());
        }
    }
}

package com.galtaza.demo2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;

import java.util.List;
import java.util.Locale;

/**
 * Network state of the phone: Wi-Fi and mobile connection, the Wi-Fi last recorded by
 * TrackingWifiPreferences, and binding the app to the Wi-Fi network so commands reach a camera on
 * a network without internet.
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    /** Levels run from 0 (no bars) to this. */
    private static final int MAX_WIFI_SIGNAL_LEVEL = 4;
    /** A level below this is weak. */
    private static final int WEAK_WIFI_SIGNAL_LEVEL = 2;
    /** RSSI readings outside [-120, 0) dBm are not readings. */
    private static final int MIN_VALID_RSSI = -120;
    /** Returned by getMobileSignalStrength when no value is known. */
    private static final int NO_SIGNAL_STRENGTH = 1000;

    private static ConnectivityManager.NetworkCallback forcedNetworkCallback;
    private static Network forcedNetwork;

    public static String add_colon_to_mac(String mac) {
        return com.p2p.util.NetworkUtils.add_colon_to_mac(mac);
    }

    public static String convertToNoQuotedString(String quotedString) {
        return com.p2p.util.NetworkUtils.convertToNoQuotedString(quotedString);
    }

    public static String convertToQuotedString(String string) {
        return com.p2p.util.NetworkUtils.convertToQuotedString(string);
    }

    /**
     * Signal quality in percent to dBm, on the usual linear scale: 0% is -100 dBm, 100% is -50 dBm.
     */
    public static int convertWifiSignalPercentageToDb(int percentage) {
        return percentage / 2 - 100;
    }

    public static boolean enableNetwork(WifiManager wifiManager, int networkId) {
        return enableNetwork(wifiManager, networkId, true);
    }

    public static boolean enableNetwork(WifiManager wifiManager, int networkId, boolean disableOthers) {
        if (networkId < 0) {
            return false;
        }
        boolean enabled = wifiManager.enableNetwork(networkId, disableOthers);
        Log.d(TAG, "Enable network " + networkId + ", disable others? " + disableOthers + ": " + enabled);
        return enabled;
    }

    /**
     * Binds the app to the current Wi-Fi network, with or without internet, until unForceNetwork.
     */
    public static void forceNetwork() {
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        requestAndBind(request);
    }

    /**
     * Asks the system to join the given open network and binds the app to it once available
     * (Android 10 and later, where apps can't add networks themselves). Earlier versions bind to
     * the current Wi-Fi.
     */
    public static void forceNetwork(String ssid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            forceNetwork();
            return;
        }
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .build();
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build();
        requestAndBind(request);
    }

    public static void unForceNetwork() {
        ConnectivityManager cm = AppApplication.getConnectivityManager();
        synchronized (NetworkUtils.class) {
            if (forcedNetworkCallback != null) {
                try {
                    cm.unregisterNetworkCallback(forcedNetworkCallback);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "Network callback already unregistered");
                }
                forcedNetworkCallback = null;
            }
            forcedNetwork = null;
        }
        bindProcess(cm, null);
    }

    private static void requestAndBind(NetworkRequest request) {
        unForceNetwork();
        final ConnectivityManager cm = AppApplication.getConnectivityManager();
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                synchronized (NetworkUtils.class) {
                    if (forcedNetworkCallback != this) {
                        return;
                    }
                    forcedNetwork = network;
                }
                boolean bound = bindProcess(cm, network);
                Log.d(TAG, "Bind process to Wi-Fi network " + network + ": " + bound);
            }

            @Override
            public void onLost(Network network) {
                synchronized (NetworkUtils.class) {
                    if (network.equals(forcedNetwork)) {
                        forcedNetwork = null;
                    }
                }
            }
        };
        synchronized (NetworkUtils.class) {
            forcedNetworkCallback = callback;
        }
        cm.requestNetwork(request, callback);
    }

    /** bindProcessToNetwork exists from Android 6; before, the same call had another name. */
    @SuppressWarnings("deprecation")
    private static boolean bindProcess(ConnectivityManager cm, Network network) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return cm.bindProcessToNetwork(network);
        }
        return ConnectivityManager.setProcessDefaultNetwork(network);
    }

    /**
     * Id of the saved network configuration with this SSID, or -1.
     */
    public static int getCameraNetworkId(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null && ssid != null) {
            for (WifiConfiguration configuration : configuredNetworks) {
                if (ssid.equals(convertToNoQuotedString(configuration.SSID))) {
                    return configuration.networkId;
                }
            }
        }
        return -1;
    }

    /** Level of the recorded Wi-Fi's signal, as getWifiSignalStrengthLevel gives it. */
    public static int getCurrentWifiSignalLevel() {
        return getWifiSignalStrengthLevel(new TrackingWifiPreferences().getCurrentSetupWifiQuality());
    }

    public static int getMaxWifiSignalLevel() {
        return MAX_WIFI_SIGNAL_LEVEL;
    }

    public static String getCurrentWifiSsid() {
        return com.p2p.util.NetworkUtils.getCurrentWifiSsid(AppApplication.getAppContext());
    }

    /** Address of the DHCP server of the Wi-Fi, which is the camera or router. */
    public static String getGatewayIp() {
        return ipAddressToString(AppApplication.getWifiManager().getDhcpInfo().serverAddress);
    }

    public static String getLocalIpAddress(Context context) {
        return com.p2p.util.NetworkUtils.getLocalIpAddress(context.getApplicationContext());
    }

    public static String getMacFromRegId(String registrationId) {
        return com.p2p.util.NetworkUtils.getMacFromRegId(registrationId);
    }

    public static String getModelIdFromRegId(String registrationId) {
        return com.p2p.util.NetworkUtils.getModelIdFromRegId(registrationId);
    }

    /** "2G", "3G", "4G", "5G" or "Unknown" for the active mobile network. */
    public static String getMobileNetworkClass() {
        NetworkInfo info = AppApplication.getConnectivityManager().getActiveNetworkInfo();
        int type = info != null ? info.getSubtype() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "Unknown";
        }
    }

    /**
     * dBm of the first registered cell, or 1000 when none is known (no permission, no cell).
     */
    public static int getMobileSignalStrength() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
            if (cellInfos != null) {
                for (CellInfo cellInfo : cellInfos) {
                    if (!cellInfo.isRegistered()) {
                        continue;
                    }
                    if (cellInfo instanceof CellInfoLte) {
                        return ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        return ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                    } else if (cellInfo instanceof CellInfoGsm) {
                        return ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                    }
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "No permission to read cell info");
        }
        return NO_SIGNAL_STRENGTH;
    }

    /**
     * The network the app is bound to by forceNetwork, else the first Wi-Fi network, else null.
     */
    public static Network getWifiNetwork() {
        synchronized (NetworkUtils.class) {
            if (forcedNetwork != null) {
                return forcedNetwork;
            }
        }
        ConnectivityManager cm = AppApplication.getConnectivityManager();
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return network;
            }
        }
        return null;
    }

    /**
     * 0 to 4 bars for an RSSI in dBm, or -1 for a value that is no reading (below -120 dBm or not
     * negative).
     */
    public static int getWifiSignalStrengthLevel(int rssi) {
        if (rssi < MIN_VALID_RSSI || rssi >= 0) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(rssi, MAX_WIFI_SIGNAL_LEVEL + 1);
    }

    public static String getWifiSignalStrengthLevelText(int rssi) {
        int level = getWifiSignalStrengthLevel(rssi);
        String[] texts = AppApplication.getAppContext().getResources()
                .getStringArray(com.galtaza.demo2.R.array.wifi_signal_level_texts);
        if (level < 0) {
            return texts[0];
        }
        return texts[Math.min(level, texts.length - 1)];
    }

    /** e.g. 0x0101A8C0 to "192.168.1.1" (DhcpInfo keeps the first byte lowest). */
    public static String ipAddressToString(int ipAddress) {
        return String.format(Locale.US, "%d.%d.%d.%d", ipAddress & 0xff, (ipAddress >> 8) & 0xff,
                (ipAddress >> 16) & 0xff, (ipAddress >> 24) & 0xff);
    }

    /** The recorded Wi-Fi has no security. */
    public static boolean isConnectedToOpenWifi() {
        String security = new TrackingWifiPreferences().getCurrentSetupWifiSecurityType();
        return TextUtils.isEmpty(security) || security.equalsIgnoreCase("OPEN");
    }

    public static boolean isConnectedToStrongWifi() {
        return !isWifiSignalWeak(new TrackingWifiPreferences().getCurrentSetupWifiQuality());
    }

    public static boolean isConnectedWithMobileNetwork() {
        return com.p2p.util.NetworkUtils.isConnectedWithMobileNetwork(AppApplication.getAppContext());
    }

    public static boolean isConnectedWithWifi() {
        NetworkInfo info = AppApplication.getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The phone is on a camera's own access point. */
    public static boolean isConnectingToCameraWifi() {
        return SetupUtils.isCameraSsid(getCurrentWifiSsid());
    }

    /** The recorded Wi-Fi has a frequency the cameras can join. */
    public static boolean isCurrentWifiAcceptable() {
        return isWifiFrequencyAcceptable(new TrackingWifiPreferences().getCurrentSetupFrequency());
    }

    /**
     * The Wi-Fi the phone is on is the one recorded in TrackingWifiPreferences, so its security,
     * frequency and signal are known.
     */
    public static boolean isCurrentWifiChecked(WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            return false;
        }
        TrackingWifiPreferences preferences = new TrackingWifiPreferences();
        String ssid = convertToNoQuotedString(wifiInfo.getSSID());
        return !TextUtils.isEmpty(ssid)
                && ssid.equals(preferences.getCurrentSetupSSID())
                && !TextUtils.isEmpty(preferences.getCurrentSetupWifiSecurityType());
    }

    public static boolean isOnline() {
        NetworkInfo info = AppApplication.getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isVpnActive() {
        ConnectivityManager cm = AppApplication.getConnectivityManager();
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    /** The cameras join 2.4 GHz networks only. */
    public static boolean isWifiFrequencyAcceptable(int frequency) {
        return frequency >= 2400 && frequency < 2500;
    }

    public static boolean isWifiSignalWeak(int rssi) {
        return getWifiSignalStrengthLevel(rssi) < WEAK_WIFI_SIGNAL_LEVEL;
    }

    public static String strip_colon_from_mac(String mac) {
        return com.p2p.util.NetworkUtils.strip_colon_from_mac(mac);
    }
}

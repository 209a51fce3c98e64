package com.util;

import android.content.Context;
import android.util.Log;

import com.p2p.analytic.AnalyticsUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network helpers of the discovery and P2P layers. The MAC and Wi-Fi helpers are those of
 * {@link com.p2p.util.NetworkUtils}.
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    /**
     * For example "00:11:22:33:44:55" gives "001122334455". A MAC without colons, as the discovery
     * profiles hold it (taken from the registration id), stays as it is.
     */
    public static String strip_colon_from_mac(String mac) {
        return mac.replace(":", "");
    }

    /**
     * For example "001122334455" gives "00:11:22:33:44:55"; anything but 12 characters gives "".
     */
    public static String add_colon_to_mac(String mac) {
        return com.p2p.util.NetworkUtils.add_colon_to_mac(mac);
    }

    /**
     * The MAC part of a registration id (characters 6 to 17); null for a shorter id.
     */
    public static String getMacFromRegId(String registrationId) {
        return com.p2p.util.NetworkUtils.getMacFromRegId(registrationId);
    }

    /**
     * The phone's IPv4 address on Wi-Fi, e.g. "192.168.1.20".
     */
    public static String getLocalIpAddress(Context context) {
        return com.p2p.util.NetworkUtils.getLocalIpAddress(context);
    }

    /**
     * TRUE if the address is in the subnet of the phone's Wi-Fi connection.
     */
    public static boolean isInSameSubnet(Context context, InetAddress address) {
        if (context == null || address == null) {
            return false;
        }
        return com.p2p.util.NetworkUtils.isInSameSubnet(context, address.getHostAddress());
    }

    /**
     * TRUE while the phone reaches the internet over mobile data rather than only Wi-Fi.
     */
    public static boolean haveInternetViaOtherMedia(Context context) {
        return AnalyticsUtils.haveInternetViaOtherMedia(context);
    }

    /**
     * TRUE when the phone's network is IPv6 only: an interface that is up has a global IPv6
     * address and none has an IPv4 address, so sockets must be opened for IPv6.
     */
    public static boolean doesSupportIpv6(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasIpv4 = false;
        boolean hasIpv6 = false;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLinkLocalAddress()) {
                        hasIpv4 = true;
                    } else if (address instanceof Inet6Address && !address.isLinkLocalAddress()
                            && !address.isSiteLocalAddress() && !address.isLoopbackAddress()) {
                        hasIpv6 = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Can't list network interfaces: " + e);
        }
        return hasIpv6 && !hasIpv4;
    }
}

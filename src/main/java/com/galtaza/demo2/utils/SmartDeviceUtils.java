/*
 * Derives connection, subscription and P2P session settings from SmartDevice objects. Most methods
 * act only on KodakGenericDevice instances, reading the Device record from getDeviceInfo, and give
 * other types a fixed fallback: false, null or no change, except canAccessCloud, which falls back
 * to true. buildP2pDevices combines values from the "DEMO_APP_SETTINGS" shared preferences, MQTT
 * credentials from MqttPreferences and server URLs from UrlUtils with per-device fields, building
 * one P2pDevice for each device that supports keep-alive. Expiry, status and dialog decisions are
 * passed on to CameraUtils.
 */
package com.galtaza.demo2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.device.DoorbellDevice;
import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.p2p.P2pDevice;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.List;

public class SmartDeviceUtils {

    /**
     * True only when all four hold: the device is online or "boolean_ignore_offline_status" is
     * set, DeviceCap reports keep-alive for the device id, the cloud connection has not expired,
     * and the keep-alive setting is on.
     */
    public static boolean allowKeepAliveSession(SmartDevice smartDevice) {
        if (smartDevice instanceof KodakGenericDevice) {
            KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;

            Device device = kodakGenericDevice.getDeviceInfo();
            boolean result = false;
            SharedPreferences settingSharedPreferences = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            boolean ignoreOfflineStatus = settingSharedPreferences.getBoolean("boolean_ignore_offline_status", false);

            boolean isConnectionCloudExpired = CameraUtils.isConnectionCloudExpired(device);
            // The expiry check runs before this expression, so CameraUtils is called even for an
            // offline device.
            result = (device.isOnline() || ignoreOfflineStatus) && DeviceCap.hasKeepAliveCapability(smartDevice.getDeviceId()) && !isConnectionCloudExpired && AppUtils.keepAliveSettingEnabled();

            return result;
        } else {
            return false;
        }

    }

    /**
     * Returns a new list, empty for null or empty input; devices without keep-alive support are
     * skipped, and the rest keep their input order.
     */
    public static List<P2pDevice> buildP2pDevices(List<SmartDevice> smartDevices) {
        List<P2pDevice> p2pDevices = new ArrayList<>();
        if (smartDevices != null && !smartDevices.isEmpty()) {
            // The loop walks a copy, so later structural changes to the caller's list do not
            // affect it.
            List<SmartDevice> smartDeviceList = new ArrayList<>(smartDevices);
            MqttPreferences mqttPreferences = new MqttPreferences();
            SharedPreferences setting = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            // One server location chooses both the MQTT and STUN URLs, so every device built in
            // one call shares the same servers.
            String serverLocation = setting.getString("String_server_location", UrlUtils.getServerLocationDefault());
            String mqttServer = UrlUtils.getMqttUrl(serverLocation);
            String stunServer = UrlUtils.getStunUrl(serverLocation);
            boolean isForceRelay = setting.getBoolean("boolean_force_relay_mode", false);
            setting.getBoolean("boolean_ignore_offline_status", false);

            SettingPreferences settingPreferences = new SettingPreferences();
            settingPreferences.getForceLocal();
            settingPreferences.getForceLocalTimeout();

            for (SmartDevice smartDevice : smartDeviceList) {
                if (smartDevice.supportKeepAlive()) {
                    String firmwareVersion = smartDevice.getFirmwareVersion();
                    String registrationId = smartDevice.getDeviceId();

                    P2pDevice p2pDevice = new P2pDevice();
                    p2pDevice.setRegistrationId(registrationId);
                    p2pDevice.setFwVersion(firmwareVersion);

                    p2pDevice.setMqttServer(mqttServer);
                    p2pDevice.setMqttPort(UrlUtils.getMqttsPortDefault());
                    p2pDevice.setStunServer(stunServer);
                    p2pDevice.setStunPort(UrlUtils.getStunPortDefault());
                    p2pDevice.setForceRelayMode(isForceRelay);
                    // One settings flag drives both relay mode and skipping local discovery.
                    p2pDevice.setSkipLocalDiscovery(isForceRelay);
                    p2pDevice.setSupportTls(DeviceCap.supportTls());
                    // 6 for DoorbellDevice and 5 for any other type.
                    p2pDevice.setCapabilities(getP2pCapabilitiesDefault(smartDevice));
                    // The MQTT credentials and app topic come from one preferences store, so every
                    // device in the list gets the same values.
                    p2pDevice.setClientId(mqttPreferences.getMqttClientId());
                    p2pDevice.setUserName(mqttPreferences.getMqttAccessKey());
                    p2pDevice.setPassword(mqttPreferences.getMqttSecretKey());
                    p2pDevice.setAppTopic(mqttPreferences.getAppMqttTopic());

                    // Only this subclass gets a device topic, force-local flag, local IP and
                    // router SSID; for other types these setters are not called.
                    if (smartDevice instanceof KodakGenericDevice) {
                        KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;
                        Device deviceInfo = kodakGenericDevice.getDeviceInfo();
                        p2pDevice.setDeviceTopic(deviceInfo.getMqttTopic());
                        p2pDevice.setForceLocal(smartDevice.isInLocal());
                        p2pDevice.setDeviceLocalIp(deviceInfo.getLocalIp());
                        p2pDevice.setDeviceNetworkSsid(deviceInfo.getRouter_ssid());
                    }

                    // Depends on both the registration id and the firmware version read above.
                    p2pDevice.setSupportMqttScan(DeviceCap.supportMqttScan(registrationId, firmwareVersion));

                    p2pDevices.add(p2pDevice);
                }
            }
        }
        return p2pDevices;
    }

    /**
     * Reachable through the cloud or the local network, and not in privacy mode: an offline device
     * on the local network with privacy off gives true, an online one with privacy on gives false;
     * null gives false.
     */
    public static boolean isStatusOnline(SmartDevice smartDevice) {
        if (smartDevice == null) {
            return false;
        }

        boolean isOnline = smartDevice.isOnline() || smartDevice.isInLocal();

        return isOnline && !smartDevice.isPrivacyMode();
    }

    /**
     * Returns null for any other SmartDevice type, so callers must handle null.
     */
    public static String getDeviceStatusText(SmartDevice smartDevice) {
        if (smartDevice instanceof KodakGenericDevice) {
            KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;
            Device device = kodakGenericDevice.getDeviceInfo();
            return CameraUtils.getDeviceStatusText(device);
        } else {
            return null;
        }
    }

    /**
     * A missing Device record gives false rather than an exception.
     */
    public static boolean isConnectedCamera(SmartDevice smartDevice) {
        if (smartDevice instanceof KodakGenericDevice) {
            KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;
            Device device = kodakGenericDevice.getDeviceInfo();
            return device != null && device.isConnectedCamera();
        } else {
            return false;
        }
    }

    /**
     * Evaluated in order: if subscription plans are unsupported, true for every device; otherwise
     * a connected camera gives true, and an expired cloud connection or invalid plan gives false;
     * a null Device record or any other SmartDevice type gives true.
     */
    public static boolean canAccessCloud(SmartDevice smartDevice) {
        if (AppUtils.supportSubscriptionPlan()) {
            if (smartDevice instanceof KodakGenericDevice) {
                KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;
                Device device = kodakGenericDevice.getDeviceInfo();

                if (device != null && device.isConnectedCamera()) {
                    //Always allow access cloud for connected camera
                    return true;
                }

                if (device != null) {
                    boolean isConnectionCloudExpired = CameraUtils.isConnectionCloudExpired(device);

                    if (isConnectionCloudExpired || !device.isConnectionPlanValid()) {
                        return false;
                    }
                }
            }

        }

        return true;
    }

    /**
     * Other types give null.
     */
    public static String getConnectionPlanExpiryDate(SmartDevice smartDevice) {
        if (smartDevice instanceof KodakGenericDevice) {
            KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;
            Device deviceInfo = kodakGenericDevice.getDeviceInfo();
            return deviceInfo.getConnectionPlanExpiryDate();
        }
        return null;
    }

    /**
     * Copies by calling copy on the source with the destination, so the direction is from the
     * first argument to the second; a null source does nothing.
     */
    public static void copyDeviceInfo(SmartDevice smartDeviceFrom, SmartDevice smartDeviceTo) {
        if (smartDeviceFrom != null) {
            smartDeviceFrom.copy(smartDeviceTo);
        }
    }

    /**
     * Needs subscription-plan support and a plan id containing the lowercase substring "trial":
     * "monthly_trial" gives true, "Trial" gives false.
     */
    public static boolean isConnectionPlanTrial(SmartDevice smartDevice) {
        if (AppUtils.supportSubscriptionPlan()) {
            if (smartDevice instanceof KodakGenericDevice) {
                KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;
                Device deviceInfo = kodakGenericDevice.getDeviceInfo();

                if (deviceInfo != null && deviceInfo.getConnectionPlanId() != null && deviceInfo.getConnectionPlanId().contains("trial")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Other types give false; the decision itself is made in CameraUtils.
     */
    public static boolean shouldShowConnectivityExpireSoonDialog(SmartDevice smartDevice) {
        if (smartDevice instanceof KodakGenericDevice) {
            KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;
            Device deviceInfo = kodakGenericDevice.getDeviceInfo();
            return CameraUtils.shouldShowConnectivityExpireSoonDialog(deviceInfo);
        } else {
            return false;
        }
    }

    /**
     * Same pattern as above, but for the trial-specific expiry dialog.
     */
    public static boolean shouldShowConnectivityTrialExpireSoonDialog(SmartDevice smartDevice) {
        if (smartDevice instanceof KodakGenericDevice) {
            KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;
            Device deviceInfo = kodakGenericDevice.getDeviceInfo();
            return CameraUtils.shouldShowConnectivityTrialExpireSoonDialog(deviceInfo);
        } else {
            return false;
        }
    }

    /**
     * Changes the Device record in place, so every holder of that record sees the new value; other
     * types are left unchanged.
     */
    public static void setConnectionPlanValid(SmartDevice smartDevice, boolean isValid) {
        if (smartDevice instanceof KodakGenericDevice) {
            KodakGenericDevice kodakGenericDevice = (KodakGenericDevice) smartDevice;
            kodakGenericDevice.getDeviceInfo().setConnectionPlanValid(isValid);
        }
    }

    /**
     * DoorbellDevice gives 6; every other type, and null, since instanceof is false for null,
     * gives 5.
     */
    public static int getP2pCapabilitiesDefault(SmartDevice smartDevice) {
        if (smartDevice instanceof DoorbellDevice) {
            return 6;
        } else {
            return 5;
        }
    }
}

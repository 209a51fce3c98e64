/*
 * Gson model of one device as the server returns it, with nested firmware, subscription, atts, air
 * sensor, PU and repeater objects. hasSameInfo compares only the device id, the name and the
 * is_in_local flag, so two instances can differ in every other field and still match.
 * copyValueFrom overwrites an existing instance in place from another, field by field, so anything
 * that holds this instance sees the new values without being handed a new object. Lombok's @Data
 * adds accessors, plus equals and hashCode over every field.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * A camera or sensor of the user's account, or one shared with the user, as the server reports it.
 * OfflineDevice keeps the same keys for use while offline.
 */
@Data
public class Device implements Serializable {
    /**
     * Java serialization checks this value, so keeping it fixed lets serialized instances still
     * read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("owner_username")
    private String ownerUsername;
    /**
     * Gson sets only the keys present in the JSON, so a missing key leaves a boolean false, a
     * number 0 and an object null.
     */
    @SerializedName("notification_enable")
    private boolean notificationEnable;
    @SerializedName("setting_permission")
    private int settingPermission;
    @SerializedName("event_permission")
    private int eventPermission;
    @SerializedName("owner_notification_enable")
    private boolean ownerNotificationEnable;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("mac")
    private String mac;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("time_zone_diff")
    private float timeZoneDiff;
    /**
     * For a boolean field named with an "is" prefix, Lombok makes the getter isOnline and the
     * setter setOnline; isInLocal below works the same way.
     */
    @SerializedName("is_online")
    private boolean isOnline;
    @SerializedName("last_snapshot")
    private String lastSnapshot;
    /**
     * Gson matches this key string literally, so it must stay exactly as the server sends it for
     * the value to be read.
     */
    @SerializedName("last_snaptshot_time")
    private String lastSnaptshotTime;
    @SerializedName("device_model_id")
    private String deviceModelId;
    @SerializedName("local_ip")
    private String localIp;
    @SerializedName("remote_ip")
    private String remoteIp;
    /**
     * Four separate Firmware objects; copyValueFrom shares them by reference instead of calling
     * Firmware.copy.
     */
    @SerializedName("firmware")
    private Firmware firmware;
    @SerializedName("ota_firmware")
    private Firmware otaFirmware;
    @SerializedName("pu_firmware")
    private Firmware puFirmware;
    @SerializedName("pu_ota_firmware")
    private Firmware puOtaFirmware;
    @SerializedName("plan_id")
    private String planId;
    /**
     * Subscription is a plain map, so every key of the JSON object is kept without a fixed schema.
     */
    @SerializedName("subscription")
    private Subscription subscription;
    @SerializedName("last_access_date")
    private String lastAccessDate;
    /**
     * Lombok names accessors after the field, so these snake_case fields give getCreated_date,
     * setRouter_ssid and the like.
     */
    @SerializedName("created_date")
    private String created_date;
    @SerializedName("updated_date")
    private String updated_date;
    @SerializedName("router_ssid")
    private String router_ssid;
    @SerializedName("router_name")
    private String router_name;
    @SerializedName("router_prime_ssid")
    private String router_prime_ssid;
    @SerializedName("router_alter_ssid")
    private String router_alter_ssid;
    @SerializedName("melody_duration")
    private int melodyDuration;
    /**
     * Null when the key is absent, not an empty array.
     */
    @SerializedName("settings")
    private String[] settings;
    @SerializedName("atts")
    private Atts atts;
    @SerializedName("mqtt_topic")
    private String mqttTopic;
    @SerializedName("soc1_version")
    private String soc1Version;
    @SerializedName("privacy_mode")
    private int privacyMode;
    @SerializedName("current_daily_clips")
    private int currentDailyClips;
    @SerializedName("conn_plan_id")
    private String connectionPlanId;
    @SerializedName("conn_plan_expiry_date")
    private String connectionPlanExpiryDate;
    @SerializedName("conn_plan_valid")
    private boolean connectionPlanValid;
    @SerializedName("conn_trial_used")
    private boolean connectionTrialUsed;
    @SerializedName("is_connected_camera")
    private boolean connectedCamera;
    @SerializedName("psi_info")
    private PsiInfo psiInfo;
    @SerializedName("pu_info")
    private PU puInfo;
    @SerializedName("repeater_info")
    private Repeater repeaterInfo;
    /**
     * Whether the device was found on the local network.
     */
    @SerializedName("is_in_local")
    private boolean isInLocal;

    /**
     * Same test as OfflineDevice.hasSameInfo: device id, name and local state.
     */
    public boolean hasSameInfo(Device other) {
        // Example: two copies that differ only in isOnline or lastSnapshot return true here; a
        // null other returns false.
        return other != null
                && stringsEqual(deviceId, other.deviceId)
                && stringsEqual(name, other.name)
                && isInLocal == other.isInLocal;
    }

    /**
     * Two nulls count as equal and a null against a non-null as different, so a device with no
     * name matches another with no name.
     */
    private static boolean stringsEqual(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * Takes every value of other; the nested objects are shared with it.
     */
    public void copyValueFrom(Device other) {
        // A null other leaves this unchanged rather than clearing it.
        if (other == null) {
            return;
        }
        // The list covers every instance field; a field added to the class must also be added
        // here, or it keeps its old value after a copy.
        ownerUsername = other.ownerUsername;
        notificationEnable = other.notificationEnable;
        settingPermission = other.settingPermission;
        eventPermission = other.eventPermission;
        ownerNotificationEnable = other.ownerNotificationEnable;
        id = other.id;
        name = other.name;
        deviceId = other.deviceId;
        mac = other.mac;
        timeZone = other.timeZone;
        timeZoneDiff = other.timeZoneDiff;
        isOnline = other.isOnline;
        lastSnapshot = other.lastSnapshot;
        lastSnaptshotTime = other.lastSnaptshotTime;
        deviceModelId = other.deviceModelId;
        localIp = other.localIp;
        remoteIp = other.remoteIp;
        // Only references are copied, so a later change made through other's Firmware also shows
        // here; Firmware.copy copies by value.
        firmware = other.firmware;
        otaFirmware = other.otaFirmware;
        puFirmware = other.puFirmware;
        puOtaFirmware = other.puOtaFirmware;
        planId = other.planId;
        subscription = other.subscription;
        lastAccessDate = other.lastAccessDate;
        created_date = other.created_date;
        updated_date = other.updated_date;
        router_ssid = other.router_ssid;
        router_name = other.router_name;
        router_prime_ssid = other.router_prime_ssid;
        router_alter_ssid = other.router_alter_ssid;
        melodyDuration = other.melodyDuration;
        // The array is shared, not cloned; writing an element through either device changes both.
        settings = other.settings;
        // The same Atts map is now held by both devices, so a put on one shows in the other.
        atts = other.atts;
        mqttTopic = other.mqttTopic;
        soc1Version = other.soc1Version;
        privacyMode = other.privacyMode;
        currentDailyClips = other.currentDailyClips;
        connectionPlanId = other.connectionPlanId;
        connectionPlanExpiryDate = other.connectionPlanExpiryDate;
        connectionPlanValid = other.connectionPlanValid;
        connectionTrialUsed = other.connectionTrialUsed;
        connectedCamera = other.connectedCamera;
        psiInfo = other.psiInfo;
        puInfo = other.puInfo;
        repeaterInfo = other.repeaterInfo;
        isInLocal = other.isInLocal;
    }
}

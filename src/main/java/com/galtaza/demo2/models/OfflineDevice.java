/*
 * Holds one device's record in a form that Gson can fill from JSON and that Java serialization can
 * write. Values come in three ways: Gson sets the fields, copy pulls them from another
 * OfflineDevice, or copyValueFromOnlineDevice pulls them from a Device through its getters. The
 * Device constructor also uses copyValueFromOnlineDevice. Both copy paths overwrite fields in
 * place, and they reuse any Firmware, Subscription or Atts instance this object already holds by
 * calling that instance's own copy method. equals and hashCode cover the same full set of fields,
 * while hasSameInfo is a narrower test on deviceId, name and isInLocal.
 */
package com.galtaza.demo2.models;

import com.galtaza.demo2.models.responses.Atts;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.Firmware;
import com.galtaza.demo2.models.responses.Subscription;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Every field has a getter and a setter, and no method synchronizes, so an instance that several
 * threads share must be guarded by its callers.
 */
public class OfflineDevice implements Serializable {

    /**
     * Fixing the UID lets stored instances deserialize after compatible edits to the class;
     * changing it makes earlier streams fail with InvalidClassException. Serialization also
     * succeeds only if the Firmware, Subscription and Atts instances held here are serializable
     * themselves.
     */
    private static final long serialVersionUID = -3485457403374604056L;

    @SerializedName("owner_username")
    private String ownerUsername;
    
    @SerializedName("notification_enable")
    private boolean notificationEnable;
    
    /**
     * Neither copy method touches settingPermission or eventPermission, so these two ints keep
     * whatever value this object already had. When Gson finds no key for them they stay 0.
     */
    @SerializedName("setting_permission")
    private int settingPermission;
    
    @SerializedName("event_permission")
    private int eventPermission;
    
    /**
     * Like the two permission fields, this is not written by copy or copyValueFromOnlineDevice. It
     * keeps its current value, which is false on a new instance.
     */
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
    
    /**
     * Gson writes the field directly, so the accessor names isOnline and setOnline have no effect
     * on JSON mapping.
     */
    @SerializedName("is_online")
    private boolean isOnline;
    
    @SerializedName("last_snapshot")
    private String lastSnapshot;
    
    /**
     * The key must match the JSON text letter for letter; any change to its spelling stops Gson
     * from filling this field, which then stays null.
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
     * All four Firmware fields follow the same copy pattern, and each one is compared and hashed
     * on its own.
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

    @SerializedName("subscription")
    private Subscription subscription;

    @SerializedName("last_access_date")
    private String lastAccessDate;

    @SerializedName("created_date")
    private String created_date;

    @SerializedName("updated_date")
    private String updated_date;

    @SerializedName("router_ssid")
    private String router_ssid;

    @SerializedName("router_name")
    private String router_name;

    /**
     * The array is shared by reference in both copy methods and in setSettings. equals and
     * hashCode use the deep Arrays helpers on it, so its contents decide equality, not its
     * identity.
     */
    @SerializedName("settings")
    private String[] settings;

    @SerializedName("atts")
    private Atts atts;

    @SerializedName("mqtt_topic")
    private String mqttTopic;

    @SerializedName("soc1_version")
    private String soc1Version;

    /**
     * copyValueFromOnlineDevice always sets this to false. Together with deviceId and name it is
     * one of the three fields that hasSameInfo compares.
     */
    @SerializedName("is_in_local")
    private boolean isInLocal;

    /**
     * Two nulls are equal. If only s1 is null the result is false. Otherwise String.equals
     * decides, and that also returns false when s2 alone is null. Because && binds tighter than
     * ||, the check reads as (both null) || (s1 non-null and equal).
     */
    private boolean stringsEqual(String s1, String s2) {
        return (s1 == null && s2 == null) || (s1 != null) && s1.equals(s2);
    }

    /**
     * equals calls this on the other object, so a subclass that overrides it to accept only its
     * own type keeps equality symmetric with plain OfflineDevice instances.
     */
    protected boolean canEqual(Object other){
        return other instanceof OfflineDevice;
    }

    /**
     * Overwrites this object's fields in place with other's values and returns nothing. After the
     * call, only settingPermission, eventPermission and ownerNotificationEnable still hold this
     * object's earlier values.
     */
    public void copy(OfflineDevice other){
        // A null source leaves every field of this object unchanged instead of clearing it.
        if(other == null) return;

        this.ownerUsername = other.ownerUsername;
        this.notificationEnable = other.notificationEnable;
        this.id = other.id;
        this.name = other.name;
        this.deviceId = other.deviceId;
        this.mac = other.mac;
        this.timeZone = other.timeZone;
        this.isOnline = other.isOnline;
        this.lastSnapshot = other.lastSnapshot;
        this.lastSnaptshotTime = other.lastSnaptshotTime;
        this.deviceModelId = other.deviceModelId;
        this.localIp = other.localIp;
        this.remoteIp = other.remoteIp;

        // A null source field clears this field. Otherwise an existing Firmware is reused, and a
        // new one is made only when none is held, before Firmware.copy transfers the values. Any
        // other holder of that same Firmware reference sees the result of that copy.
        if(other.firmware == null) this.firmware = null;
        else {
            if (this.firmware == null) this.firmware = new Firmware();
            this.firmware.copy(other.firmware);
        }

        if(other.otaFirmware == null) this.otaFirmware = null;
        else {
            if (this.otaFirmware == null) this.otaFirmware = new Firmware();
            this.otaFirmware.copy(other.otaFirmware);
        }

        if(other.puFirmware == null) this.puFirmware = null;
        else {
            if (this.puFirmware == null) this.puFirmware = new Firmware();
            this.puFirmware.copy(other.puFirmware);
        }

        if(other.puOtaFirmware == null) this.puOtaFirmware = null;
        else {
            if (this.puOtaFirmware == null) this.puOtaFirmware = new Firmware();
            this.puOtaFirmware.copy(other.puOtaFirmware);
        }

        // Strings and primitives are plain assignments. Strings are immutable, so sharing them
        // between the two objects is harmless.
        this.planId = other.planId;

        // Subscription follows the same reuse-or-create pattern as the firmware fields and
        // delegates to Subscription.copy.
        if(other.subscription == null) this.subscription = null;
        else {
            if (this.subscription == null) this.subscription = new Subscription();
            this.subscription.copy(other.subscription);
        }

        this.lastAccessDate = other.lastAccessDate;
        this.created_date = other.created_date;
        this.updated_date = other.updated_date;
        this.router_ssid = other.router_ssid;
        this.router_name = other.router_name;
        // Only the array reference is copied, so both objects now point at one array, and a change
        // to an element through either object shows in both.
        this.settings = other.settings;

        // Atts follows the same reuse-or-create pattern and delegates to Atts.copy.
        if(other.atts == null) this.atts = null;
        else {
            if (this.atts == null) this.atts = new Atts();
            this.atts.copy(other.atts);
        }

        this.mqttTopic = other.mqttTopic;
        this.soc1Version = other.soc1Version;
        // isInLocal is copied as is here, unlike copyValueFromOnlineDevice, which forces it to
        // false.
        this.isInLocal = other.isInLocal;
    }

    /**
     * Maps a Device onto this object through Device's getters, field by field in the same order as
     * copy, leaving the same three permission and notification fields untouched. A null Device
     * returns at once with nothing changed.
     */
    public void copyValueFromOnlineDevice(Device other){
        if(other == null) return;

        this.ownerUsername = other.getOwnerUsername();
        this.notificationEnable = other.isNotificationEnable();
        this.id = other.getId();
        this.name = other.getName();
        this.deviceId = other.getDeviceId();
        this.mac = other.getMac();
        this.timeZone = other.getTimeZone();
        this.isOnline = other.isOnline();
        this.lastSnapshot = other.getLastSnapshot();
        this.lastSnaptshotTime = other.getLastSnaptshotTime();
        this.deviceModelId = other.getDeviceModelId();
        this.localIp = other.getLocalIp();
        this.remoteIp = other.getRemoteIp();

        // For each nested field the getter is called twice, once for the null test and once for
        // the copy, so the two calls must return the same object for the copy to match the test.
        if(other.getFirmware() == null) this.firmware = null;
        else {
            if (this.firmware == null) this.firmware = new Firmware();
            this.firmware.copy(other.getFirmware());
        }

        if(other.getOtaFirmware() == null) this.otaFirmware = null;
        else {
            if (this.otaFirmware == null) this.otaFirmware = new Firmware();
            this.otaFirmware.copy(other.getOtaFirmware());
        }

        if(other.getPuFirmware() == null) this.puFirmware = null;
        else {
            if (this.puFirmware == null) this.puFirmware = new Firmware();
            this.puFirmware.copy(other.getPuFirmware());
        }

        if(other.getPuOtaFirmware() == null) this.puOtaFirmware = null;
        else {
            if (this.puOtaFirmware == null) this.puOtaFirmware = new Firmware();
            this.puOtaFirmware.copy(other.getPuOtaFirmware());
        }

        this.planId = other.getPlanId();

        if(other.getSubscription() == null) this.subscription = null;
        else {
            if (this.subscription == null) this.subscription = new Subscription();
            this.subscription.copy(other.getSubscription());
        }

        this.lastAccessDate = other.getLastAccessDate();
        this.created_date = other.getCreated_date();
        this.updated_date = other.getUpdated_date();
        this.router_ssid = other.getRouter_ssid();
        this.router_name = other.getRouter_name();
        // The Device's settings array is shared by reference, just as in copy.
        this.settings = other.getSettings();

        if(other.getAtts() == null) this.atts = null;
        else {
            if (this.atts == null) this.atts = new Atts();
            this.atts.copy(other.getAtts());
        }

        this.mqttTopic = other.getMqttTopic();
        this.soc1Version = other.getSoc1Version();
        // A Device's getters supply no value for this field, so a record built from a Device
        // always reports false until setInLocal changes it.
        this.isInLocal = false;
    }

    /**
     * A quick change check that is looser than equals: two records with the same deviceId and name
     * and the same isInLocal count as the same even when their IPs, firmware or other fields
     * differ. For example, devices "A"/"Cam" and "A"/"Cam" that are both not local return true. A
     * null argument returns false.
     */
    public boolean hasSameInfo(OfflineDevice other) {
        return other != null
                && stringsEqual(this.deviceId, other.deviceId)
                && stringsEqual(this.name, other.name)
                && this.isInLocal == other.isInLocal
                ;
    }

    public String getOwnerUsername() {
        return ownerUsername;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMac() {
        return mac;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getLastSnapshot() {
        return lastSnapshot;
    }

    public String getLastSnaptshotTime() {
        return lastSnaptshotTime;
    }

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public Firmware getFirmware() {
        return firmware;
    }

    public Firmware getOtaFirmware() {
        return otaFirmware;
    }

    public Firmware getPuFirmware() {
        return puFirmware;
    }

    public Firmware getPuOtaFirmware() {
        return puOtaFirmware;
    }

    public String getPlanId() {
        return planId;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public String getLastAccessDate() {
        return lastAccessDate;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public String getRouter_ssid() {
        return router_ssid;
    }

    public String getRouter_name() {
        return router_name;
    }

    /**
     * Returns the stored array itself, not a copy, so writing to its elements changes this object
     * and therefore its equals and hashCode results.
     */
    public String[] getSettings() {
        return settings;
    }

    public Atts getAtts() {
        return atts;
    }

    public String getMqttTopic() {
        return mqttTopic;
    }

    public String getSoc1Version() {
        return soc1Version;
    }

    public boolean isNotificationEnable() {
        return notificationEnable;
    }

    public int getSettingPermission() {
        return settingPermission;
    }

    public int getEventPermission() {
        return eventPermission;
    }

    public boolean isOwnerNotificationEnable() {
        return ownerNotificationEnable;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isInLocal() {
        return isInLocal;
    }

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUsername = ownerUsername;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        this.notificationEnable = notificationEnable;
    }

    public void setSettingPermission(int settingPermission) {
        this.settingPermission = settingPermission;
    }

    public void setEventPermission(int eventPermission) {
        this.eventPermission = eventPermission;
    }

    public void setOwnerNotificationEnable(boolean ownerNotificationEnable) {
        this.ownerNotificationEnable = ownerNotificationEnable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The setter is named setOnline, while the field and key are isOnline and is_online.
     */
    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setLastSnapshot(String lastSnapshot) {
        this.lastSnapshot = lastSnapshot;
    }

    public void setLastSnaptshotTime(String lastSnaptshotTime) {
        this.lastSnaptshotTime = lastSnaptshotTime;
    }

    public void setDeviceModelId(String deviceModelId) {
        this.deviceModelId = deviceModelId;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    /**
     * Stores the given reference as is. Unlike copy, no new Firmware is made, so later changes to
     * the argument show through this object.
     */
    public void setFirmware(Firmware firmware) {
        this.firmware = firmware;
    }

    public void setOtaFirmware(Firmware otaFirmware) {
        this.otaFirmware = otaFirmware;
    }

    public void setPuFirmware(Firmware puFirmware) {
        this.puFirmware = puFirmware;
    }

    public void setPuOtaFirmware(Firmware puOtaFirmware) {
        this.puOtaFirmware = puOtaFirmware;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * Stores the reference directly, the same way as setFirmware.
     */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setLastAccessDate(String lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public void setRouter_ssid(String router_ssid) {
        this.router_ssid = router_ssid;
    }

    public void setRouter_name(String router_name) {
        this.router_name = router_name;
    }

    /**
     * The array is kept by reference, with no defensive copy.
     */
    public void setSettings(String[] settings) {
        this.settings = settings;
    }

    /**
     * Stores the reference directly, the same way as setFirmware.
     */
    public void setAtts(Atts atts) {
        this.atts = atts;
    }

    public void setMqttTopic(String mqttTopic) {
        this.mqttTopic = mqttTopic;
    }

    public void setSoc1Version(String soc1Version) {
        this.soc1Version = soc1Version;
    }

    /**
     * Changing this value changes the results of equals, hashCode and hasSameInfo.
     */
    public void setInLocal(boolean inLocal) {
        isInLocal = inLocal;
    }

    /**
     * Folds every field that equals compares into one int, so that equal objects always hash the
     * same. Arithmetic wraps on int overflow, which only scrambles the bits further. Mutating any
     * field after the object is placed in a HashSet or used as a HashMap key makes it unfindable
     * there.
     */
    @Override
    public int hashCode() {
        // Each step is result = result * 59 + fieldHash. Booleans add 79 for true and 97 for
        // false, and null objects add 43. For example, starting from 1 with notificationEnable
        // true gives 1*59+79 = 138, and then a settingPermission of 2 gives 138*59+2 = 8144.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isNotificationEnable() ? 79 : 97);
        result = result * PRIME + this.getSettingPermission();
        result = result * PRIME + this.getEventPermission();
        result = result * PRIME + (this.isOwnerNotificationEnable() ? 79 : 97);
        result = result * PRIME + (this.isOnline() ? 79 : 97);
        result = result * PRIME + (this.isInLocal() ? 79 : 97);
        final Object $ownerUsername = this.getOwnerUsername();
        result = result * PRIME + ($ownerUsername == null ? 43 : $ownerUsername.hashCode());
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $deviceId = this.getDeviceId();
        result = result * PRIME + ($deviceId == null ? 43 : $deviceId.hashCode());
        final Object $mac = this.getMac();
        result = result * PRIME + ($mac == null ? 43 : $mac.hashCode());
        final Object $timeZone = this.getTimeZone();
        result = result * PRIME + ($timeZone == null ? 43 : $timeZone.hashCode());
        final Object $lastSnapshot = this.getLastSnapshot();
        result = result * PRIME + ($lastSnapshot == null ? 43 : $lastSnapshot.hashCode());
        final Object $lastSnaptshotTime = this.getLastSnaptshotTime();
        result = result * PRIME + ($lastSnaptshotTime == null ? 43 : $lastSnaptshotTime.hashCode());
        final Object $deviceModelId = this.getDeviceModelId();
        result = result * PRIME + ($deviceModelId == null ? 43 : $deviceModelId.hashCode());
        final Object $localIp = this.getLocalIp();
        result = result * PRIME + ($localIp == null ? 43 : $localIp.hashCode());
        final Object $remoteIp = this.getRemoteIp();
        result = result * PRIME + ($remoteIp == null ? 43 : $remoteIp.hashCode());
        // Nested Firmware, Subscription and Atts values contribute their own hashCode, so this
        // result is only consistent with equals if those types keep their own equals and hashCode
        // consistent too.
        final Object $firmware = this.getFirmware();
        result = result * PRIME + ($firmware == null ? 43 : $firmware.hashCode());
        final Object $otaFirmware = this.getOtaFirmware();
        result = result * PRIME + ($otaFirmware == null ? 43 : $otaFirmware.hashCode());
        final Object $puFirmware = this.getPuFirmware();
        result = result * PRIME + ($puFirmware == null ? 43 : $puFirmware.hashCode());
        final Object $puOtaFirmware = this.getPuOtaFirmware();
        result = result * PRIME + ($puOtaFirmware == null ? 43 : $puOtaFirmware.hashCode());
        final Object $planId = this.getPlanId();
        result = result * PRIME + ($planId == null ? 43 : $planId.hashCode());
        final Object $subscription = this.getSubscription();
        result = result * PRIME + ($subscription == null ? 43 : $subscription.hashCode());
        final Object $lastAccessDate = this.getLastAccessDate();
        result = result * PRIME + ($lastAccessDate == null ? 43 : $lastAccessDate.hashCode());
        final Object $created_date = this.getCreated_date();
        result = result * PRIME + ($created_date == null ? 43 : $created_date.hashCode());
        final Object $updated_date = this.getUpdated_date();
        result = result * PRIME + ($updated_date == null ? 43 : $updated_date.hashCode());
        final Object $router_ssid = this.getRouter_ssid();
        result = result * PRIME + ($router_ssid == null ? 43 : $router_ssid.hashCode());
        final Object $router_name = this.getRouter_name();
        result = result * PRIME + ($router_name == null ? 43 : $router_name.hashCode());
        // deepHashCode returns 0 for a null array rather than the 43 used elsewhere, and it hashes
        // by element contents, so two distinct arrays with the same strings hash alike.
        result = result * PRIME + Arrays.deepHashCode(this.getSettings());
        final Object $atts = this.getAtts();
        result = result * PRIME + ($atts == null ? 43 : $atts.hashCode());
        final Object $mqttTopic = this.getMqttTopic();
        result = result * PRIME + ($mqttTopic == null ? 43 : $mqttTopic.hashCode());
        final Object $soc1Version = this.getSoc1Version();
        result = result * PRIME + ($soc1Version == null ? 43 : $soc1Version.hashCode());
        return result;
    }

    /**
     * Compares every field except none; all fields serialized into JSON take part. This is
     * stricter than hasSameInfo. The order tests the cheap primitive fields first so that
     * mismatches exit early, then the objects in declaration order.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof is false for null, so a null argument returns false here without any explicit
        // check.
        if (!(o instanceof OfflineDevice)) return false;
        final OfflineDevice other = (OfflineDevice) o;
        // Asking the other object means a subclass that narrows canEqual can refuse this
        // comparison even when this object is the base type.
        if (!other.canEqual(this)) return false;
        if (this.isNotificationEnable() != other.isNotificationEnable()) return false;
        if (this.getSettingPermission() != other.getSettingPermission()) return false;
        if (this.getEventPermission() != other.getEventPermission()) return false;
        if (this.isOwnerNotificationEnable() != other.isOwnerNotificationEnable()) return false;
        if (this.isOnline() != other.isOnline()) return false;
        if (this.isInLocal() != other.isInLocal()) return false;
        final Object this$ownerUsername = this.getOwnerUsername();
        final Object other$ownerUsername = other.getOwnerUsername();
        // Two nulls match, null against non-null fails, and otherwise the field's own equals
        // decides. The same three-way rule repeats for every object field below.
        if (this$ownerUsername == null ? other$ownerUsername != null : !this$ownerUsername.equals(other$ownerUsername))
            return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$deviceId = this.getDeviceId();
        final Object other$deviceId = other.getDeviceId();
        if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId))
            return false;
        final Object this$mac = this.getMac();
        final Object other$mac = other.getMac();
        if (this$mac == null ? other$mac != null : !this$mac.equals(other$mac)) return false;
        final Object this$timeZone = this.getTimeZone();
        final Object other$timeZone = other.getTimeZone();
        if (this$timeZone == null ? other$timeZone != null : !this$timeZone.equals(other$timeZone))
            return false;
        final Object this$lastSnapshot = this.getLastSnapshot();
        final Object other$lastSnapshot = other.getLastSnapshot();
        if (this$lastSnapshot == null ? other$lastSnapshot != null : !this$lastSnapshot.equals(other$lastSnapshot))
            return false;
        final Object this$lastSnaptshotTime = this.getLastSnaptshotTime();
        final Object other$lastSnaptshotTime = other.getLastSnaptshotTime();
        if (this$lastSnaptshotTime == null ? other$lastSnaptshotTime != null : !this$lastSnaptshotTime.equals(other$lastSnaptshotTime))
            return false;
        final Object this$deviceModelId = this.getDeviceModelId();
        final Object other$deviceModelId = other.getDeviceModelId();
        if (this$deviceModelId == null ? other$deviceModelId != null : !this$deviceModelId.equals(other$deviceModelId))
            return false;
        final Object this$localIp = this.getLocalIp();
        final Object other$localIp = other.getLocalIp();
        if (this$localIp == null ? other$localIp != null : !this$localIp.equals(other$localIp))
            return false;
        final Object this$remoteIp = this.getRemoteIp();
        final Object other$remoteIp = other.getRemoteIp();
        if (this$remoteIp == null ? other$remoteIp != null : !this$remoteIp.equals(other$remoteIp))
            return false;
        final Object this$firmware = this.getFirmware();
        final Object other$firmware = other.getFirmware();
        if (this$firmware == null ? other$firmware != null : !this$firmware.equals(other$firmware))
            return false;
        final Object this$otaFirmware = this.getOtaFirmware();
        final Object other$otaFirmware = other.getOtaFirmware();
        if (this$otaFirmware == null ? other$otaFirmware != null : !this$otaFirmware.equals(other$otaFirmware))
            return false;
        final Object this$puFirmware = this.getPuFirmware();
        final Object other$puFirmware = other.getPuFirmware();
        if (this$puFirmware == null ? other$puFirmware != null : !this$puFirmware.equals(other$puFirmware))
            return false;
        final Object this$puOtaFirmware = this.getPuOtaFirmware();
        final Object other$puOtaFirmware = other.getPuOtaFirmware();
        if (this$puOtaFirmware == null ? other$puOtaFirmware != null : !this$puOtaFirmware.equals(other$puOtaFirmware))
            return false;
        final Object this$planId = this.getPlanId();
        final Object other$planId = other.getPlanId();
        if (this$planId == null ? other$planId != null : !this$planId.equals(other$planId))
            return false;
        final Object this$subscription = this.getSubscription();
        final Object other$subscription = other.getSubscription();
        if (this$subscription == null ? other$subscription != null : !this$subscription.equals(other$subscription))
            return false;
        final Object this$lastAccessDate = this.getLastAccessDate();
        final Object other$lastAccessDate = other.getLastAccessDate();
        if (this$lastAccessDate == null ? other$lastAccessDate != null : !this$lastAccessDate.equals(other$lastAccessDate))
            return false;
        final Object this$created_date = this.getCreated_date();
        final Object other$created_date = other.getCreated_date();
        if (this$created_date == null ? other$created_date != null : !this$created_date.equals(other$created_date))
            return false;
        final Object this$updated_date = this.getUpdated_date();
        final Object other$updated_date = other.getUpdated_date();
        if (this$updated_date == null ? other$updated_date != null : !this$updated_date.equals(other$updated_date))
            return false;
        final Object this$router_ssid = this.getRouter_ssid();
        final Object other$router_ssid = other.getRouter_ssid();
        if (this$router_ssid == null ? other$router_ssid != null : !this$router_ssid.equals(other$router_ssid))
            return false;
        final Object this$router_name = this.getRouter_name();
        final Object other$router_name = other.getRouter_name();
        if (this$router_name == null ? other$router_name != null : !this$router_name.equals(other$router_name))
            return false;
        // deepEquals treats two null arrays as equal but a null array and an empty one as
        // different, and it compares the strings element by element.
        if (!Arrays.deepEquals(this.getSettings(), other.getSettings())) return false;
        final Object this$atts = this.getAtts();
        final Object other$atts = other.getAtts();
        if (this$atts == null ? other$atts != null : !this$atts.equals(other$atts)) return false;
        final Object this$mqttTopic = this.getMqttTopic();
        final Object other$mqttTopic = other.getMqttTopic();
        if (this$mqttTopic == null ? other$mqttTopic != null : !this$mqttTopic.equals(other$mqttTopic))
            return false;
        final Object this$soc1Version = this.getSoc1Version();
        final Object other$soc1Version = other.getSoc1Version();
        if (this$soc1Version == null ? other$soc1Version != null : !this$soc1Version.equals(other$soc1Version))
            return false;
        return true;
    }

    /**
     * settings is printed through deepToString so its contents appear rather than an array
     * identity, and a null array prints as "null". Nested objects print through their own
     * toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "OfflineDevice(ownerUsername=" + this.getOwnerUsername() + ", notificationEnable=" + this.isNotificationEnable() + ", settingPermission=" + this.getSettingPermission() + ", eventPermission=" + this.getEventPermission() + ", ownerNotificationEnable=" + this.isOwnerNotificationEnable() + ", id=" + this.getId() + ", name=" + this.getName() + ", deviceId=" + this.getDeviceId() + ", mac=" + this.getMac() + ", timeZone=" + this.getTimeZone() + ", isOnline=" + this.isOnline() + ", lastSnapshot=" + this.getLastSnapshot() + ", lastSnaptshotTime=" + this.getLastSnaptshotTime() + ", deviceModelId=" + this.getDeviceModelId() + ", localIp=" + this.getLocalIp() + ", remoteIp=" + this.getRemoteIp() + ", firmware=" + this.getFirmware() + ", otaFirmware=" + this.getOtaFirmware() + ", puFirmware=" + this.getPuFirmware() + ", puOtaFirmware=" + this.getPuOtaFirmware() + ", planId=" + this.getPlanId() + ", subscription=" + this.getSubscription() + ", lastAccessDate=" + this.getLastAccessDate() + ", created_date=" + this.getCreated_date() + ", updated_date=" + this.getUpdated_date() + ", router_ssid=" + this.getRouter_ssid() + ", router_name=" + this.getRouter_name() + ", settings=" + java.util.Arrays.deepToString(this.getSettings()) + ", atts=" + this.getAtts() + ", mqttTopic=" + this.getMqttTopic() + ", soc1Version=" + this.getSoc1Version() + ", isInLocal=" + this.isInLocal() + ")";
    }

    /**
     * Leaves every object field null, every boolean false and every int 0. Gson can then fill the
     * fields in place.
     */
    public OfflineDevice() {}

    /**
     * Builds the record through copyValueFromOnlineDevice, so isInLocal starts false and the
     * permission and owner-notification fields keep their defaults. A null Device yields an
     * all-default instance.
     */
    public OfflineDevice(Device device) {
        copyValueFromOnlineDevice(device);
    }
}

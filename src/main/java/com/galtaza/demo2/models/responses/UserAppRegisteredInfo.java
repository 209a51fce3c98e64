/*
 * Holds one app registration record, with Gson filling each field from the JSON key named in its
 * annotation. The record covers push-notification settings, a do-not-disturb schedule and
 * messaging identifiers. The schedule's start and end arrive as time-of-day text, and
 * getScheduleStartDate and getScheduleEndDate both send that text through parseServerTime, which
 * reads the shared SERVER_TIME_FORMAT pattern. Both getters turn blank or unparseable text into
 * null. The other methods are accessors plus equals, hashCode and toString, and all three of those
 * cover the same fourteen serialized fields, so records that are equal also hash alike.
 */
package com.galtaza.demo2.models.responses;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * When a key is missing from the JSON, Gson leaves the matching field at its Java default: 0 for
 * the ints, false for the booleans and null for the strings. Callers must therefore expect null
 * from any String getter.
 */
public class UserAppRegisteredInfo {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("software_version")
    private String softwareVersion;

    @SerializedName("pns_on")
    private boolean pnsOn;

    @SerializedName("pns_on_voice_ip")
    private boolean pnsOnVoiceIp;

    @SerializedName("pns_type")
    private String pnsType;

    /**
     * Integer code kept exactly as received; nothing in this class maps it to a meaning or checks
     * its range.
     */
    @SerializedName("pns_push_type")
    private int pnsPushType;

    /**
     * Read by both isScheduleOn and isScheduleFlag. It does not depend on whether the start and
     * end strings are set, so a true flag can still come with null schedule dates.
     */
    @SerializedName("pns_dnd_schedule_on")
    private boolean scheduleFlag;

    /**
     * Expected to hold a UTC time in HH:mm:ss form. It is kept as raw text and parsed only when
     * getScheduleStartDate is called, so bad input shows up there as null rather than failing
     * during deserialization.
     */
    @SerializedName("pns_dnd_schedule_start")
    private String scheduleTimeStart;

    /**
     * Same rules as the start time: raw HH:mm:ss text in UTC, parsed lazily by getScheduleEndDate.
     */
    @SerializedName("pns_dnd_schedule_end")
    private String scheduleTimeEnd;

    @SerializedName("pns_voiceip_token")
    private String pnsVoiceIpToken;

    @SerializedName("pns_token")
    private String pnsToken;

    @SerializedName("mqtt_client_id")
    private String mqttClientId;

    @SerializedName("mqtt_topic")
    private String mqttTopic;

    /**
     * parseServerTime reads this pattern on every call. Because it is public, static and not
     * final, assigning a new pattern changes how every instance parses schedule times from then
     * on.
     */
    public static String SERVER_TIME_FORMAT = "HH:mm:ss";

    // Parses a UTC time of day from the server, pinned to a fixed year.
    private Date parseServerTime(String timeStr) throws ParseException {
        // A new formatter is built on each call, so no SimpleDateFormat, which keeps mutable parse
        // state, is shared between threads. The pattern gains a leading year field so the prefixed
        // year can be read.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy " + SERVER_TIME_FORMAT, Locale.ENGLISH);
        // Setting UTC makes "08:00:00" mean 08:00 UTC whatever the device's own time zone is, so
        // callers must convert the result to show local time.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Example: "22:30:00" parses as 22:30:00 UTC on the first of January of the fixed year,
        // because month and day are left unset. Since every result shares that date, two results
        // compare by time of day alone. Text that doesn't match the pattern throws ParseException.
        return simpleDateFormat.parse("2018 " + timeStr);
    }

    /**
     * Returns null when the end text is null or empty, since TextUtils.isEmpty covers both. It
     * also returns null when parsing throws, so callers must read null as "no usable end time" and
     * will not receive an error.
     */
    public Date getScheduleEndDate() {
        if (!TextUtils.isEmpty(scheduleTimeEnd)) {
            try {
                return parseServerTime(scheduleTimeEnd);
            } catch (Exception e) {
                // Catching Exception rather than only ParseException also turns runtime errors
                // raised during parsing into a null result after the stack trace is printed.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Mirrors getScheduleEndDate for the start text, returning null in the same blank and
     * unparseable cases.
     */
    public Date getScheduleStartDate() {
        if (!TextUtils.isEmpty(scheduleTimeStart)) {
            try {
                return parseServerTime(scheduleTimeStart);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the same field as isScheduleFlag, so both accessors always agree.
     */
    public boolean isScheduleOn() {
        return scheduleFlag;
    }

    @java.lang.SuppressWarnings("all")
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof UserAppRegisteredInfo;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof UserAppRegisteredInfo)) return false;
        final UserAppRegisteredInfo other = (UserAppRegisteredInfo) o;
        if (!other.canEqual((java.lang.Object) this)) return false;
        // The five primitive fields are compared first, and any mismatch returns false before the
        // string comparisons run.
        if (this.getId() != other.getId()) return false;
        if (this.isPnsOn() != other.isPnsOn()) return false;
        if (this.isPnsOnVoiceIp() != other.isPnsOnVoiceIp()) return false;
        if (this.getPnsPushType() != other.getPnsPushType()) return false;
        if (this.isScheduleFlag() != other.isScheduleFlag()) return false;
        final java.lang.Object this$name = this.getName();
        final java.lang.Object other$name = other.getName();
        // This null-safe test is repeated for every string field: two nulls count as equal, a null
        // against a value does not, and otherwise String.equals decides.
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final java.lang.Object this$softwareVersion = this.getSoftwareVersion();
        final java.lang.Object other$softwareVersion = other.getSoftwareVersion();
        if (this$softwareVersion == null ? other$softwareVersion != null : !this$softwareVersion.equals(other$softwareVersion))
            return false;
        final java.lang.Object this$pnsType = this.getPnsType();
        final java.lang.Object other$pnsType = other.getPnsType();
        if (this$pnsType == null ? other$pnsType != null : !this$pnsType.equals(other$pnsType))
            return false;
        final java.lang.Object this$scheduleTimeStart = this.getScheduleTimeStart();
        final java.lang.Object other$scheduleTimeStart = other.getScheduleTimeStart();
        if (this$scheduleTimeStart == null ? other$scheduleTimeStart != null : !this$scheduleTimeStart.equals(other$scheduleTimeStart))
            return false;
        final java.lang.Object this$scheduleTimeEnd = this.getScheduleTimeEnd();
        final java.lang.Object other$scheduleTimeEnd = other.getScheduleTimeEnd();
        if (this$scheduleTimeEnd == null ? other$scheduleTimeEnd != null : !this$scheduleTimeEnd.equals(other$scheduleTimeEnd))
            return false;
        final java.lang.Object this$pnsVoiceIpToken = this.getPnsVoiceIpToken();
        final java.lang.Object other$pnsVoiceIpToken = other.getPnsVoiceIpToken();
        if (this$pnsVoiceIpToken == null ? other$pnsVoiceIpToken != null : !this$pnsVoiceIpToken.equals(other$pnsVoiceIpToken))
            return false;
        final java.lang.Object this$pnsToken = this.getPnsToken();
        final java.lang.Object other$pnsToken = other.getPnsToken();
        if (this$pnsToken == null ? other$pnsToken != null : !this$pnsToken.equals(other$pnsToken))
            return false;
        final java.lang.Object this$mqttClientId = this.getMqttClientId();
        final java.lang.Object other$mqttClientId = other.getMqttClientId();
        if (this$mqttClientId == null ? other$mqttClientId != null : !this$mqttClientId.equals(other$mqttClientId))
            return false;
        final java.lang.Object this$mqttTopic = this.getMqttTopic();
        final java.lang.Object other$mqttTopic = other.getMqttTopic();
        if (this$mqttTopic == null ? other$mqttTopic != null : !this$mqttTopic.equals(other$mqttTopic))
            return false;
        return true;
    }

    @java.lang.SuppressWarnings("all")
    public int getId() {
        return this.id;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getMqttClientId() {
        return this.mqttClientId;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getMqttTopic() {
        return this.mqttTopic;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getName() {
        return this.name;
    }

    @java.lang.SuppressWarnings("all")
    public int getPnsPushType() {
        return this.pnsPushType;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getPnsToken() {
        return this.pnsToken;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getPnsType() {
        return this.pnsType;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getPnsVoiceIpToken() {
        return this.pnsVoiceIpToken;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getScheduleTimeEnd() {
        return this.scheduleTimeEnd;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getScheduleTimeStart() {
        return this.scheduleTimeStart;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getSoftwareVersion() {
        return this.softwareVersion;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public int hashCode() {
        // The hash starts at 1, then for each field in the same order as equals it multiplies by
        // 59 and adds that field's contribution, with int overflow wrapping silently. Example: id
        // 5 gives 1*59+5 = 64 after the first step.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getId();
        // Booleans add 79 for true and 97 for false, so flipping a flag changes the running value
        // at that step.
        result = result * PRIME + (this.isPnsOn() ? 79 : 97);
        result = result * PRIME + (this.isPnsOnVoiceIp() ? 79 : 97);
        result = result * PRIME + this.getPnsPushType();
        result = result * PRIME + (this.isScheduleFlag() ? 79 : 97);
        final java.lang.Object $name = this.getName();
        // A null string adds 43 and any other string adds its own hashCode. Null and empty text
        // therefore usually hash differently, matching equals, which treats them as unequal.
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final java.lang.Object $softwareVersion = this.getSoftwareVersion();
        result = result * PRIME + ($softwareVersion == null ? 43 : $softwareVersion.hashCode());
        final java.lang.Object $pnsType = this.getPnsType();
        result = result * PRIME + ($pnsType == null ? 43 : $pnsType.hashCode());
        final java.lang.Object $scheduleTimeStart = this.getScheduleTimeStart();
        result = result * PRIME + ($scheduleTimeStart == null ? 43 : $scheduleTimeStart.hashCode());
        final java.lang.Object $scheduleTimeEnd = this.getScheduleTimeEnd();
        result = result * PRIME + ($scheduleTimeEnd == null ? 43 : $scheduleTimeEnd.hashCode());
        final java.lang.Object $pnsVoiceIpToken = this.getPnsVoiceIpToken();
        result = result * PRIME + ($pnsVoiceIpToken == null ? 43 : $pnsVoiceIpToken.hashCode());
        final java.lang.Object $pnsToken = this.getPnsToken();
        result = result * PRIME + ($pnsToken == null ? 43 : $pnsToken.hashCode());
        final java.lang.Object $mqttClientId = this.getMqttClientId();
        result = result * PRIME + ($mqttClientId == null ? 43 : $mqttClientId.hashCode());
        final java.lang.Object $mqttTopic = this.getMqttTopic();
        result = result * PRIME + ($mqttTopic == null ? 43 : $mqttTopic.hashCode());
        return result;
    }

    @java.lang.SuppressWarnings("all")
    public boolean isPnsOn() {
        return this.pnsOn;
    }

    @java.lang.SuppressWarnings("all")
    public boolean isPnsOnVoiceIp() {
        return this.pnsOnVoiceIp;
    }

    @java.lang.SuppressWarnings("all")
    public boolean isScheduleFlag() {
        return this.scheduleFlag;
    }

    @java.lang.SuppressWarnings("all")
    public void setId(final int id) {
        this.id = id;
    }

    @java.lang.SuppressWarnings("all")
    public void setMqttClientId(final java.lang.String mqttClientId) {
        this.mqttClientId = mqttClientId;
    }

    @java.lang.SuppressWarnings("all")
    public void setMqttTopic(final java.lang.String mqttTopic) {
        this.mqttTopic = mqttTopic;
    }

    @java.lang.SuppressWarnings("all")
    public void setName(final java.lang.String name) {
        this.name = name;
    }

    @java.lang.SuppressWarnings("all")
    public void setPnsOn(final boolean pnsOn) {
        this.pnsOn = pnsOn;
    }

    @java.lang.SuppressWarnings("all")
    public void setPnsOnVoiceIp(final boolean pnsOnVoiceIp) {
        this.pnsOnVoiceIp = pnsOnVoiceIp;
    }

    @java.lang.SuppressWarnings("all")
    public void setPnsPushType(final int pnsPushType) {
        this.pnsPushType = pnsPushType;
    }

    @java.lang.SuppressWarnings("all")
    public void setPnsToken(final java.lang.String pnsToken) {
        this.pnsToken = pnsToken;
    }

    @java.lang.SuppressWarnings("all")
    public void setPnsType(final java.lang.String pnsType) {
        this.pnsType = pnsType;
    }

    @java.lang.SuppressWarnings("all")
    public void setPnsVoiceIpToken(final java.lang.String pnsVoiceIpToken) {
        this.pnsVoiceIpToken = pnsVoiceIpToken;
    }

    /**
     * Every field takes part in equals and hashCode. Changing any field, this flag included, on an
     * instance already stored as a hash set element or map key leaves that instance in the wrong
     * bucket.
     */
    @java.lang.SuppressWarnings("all")
    public void setScheduleFlag(final boolean scheduleFlag) {
        this.scheduleFlag = scheduleFlag;
    }

    /**
     * Stores the text without checking it; whether it is valid is only tested when
     * getScheduleEndDate parses it.
     */
    @java.lang.SuppressWarnings("all")
    public void setScheduleTimeEnd(final java.lang.String scheduleTimeEnd) {
        this.scheduleTimeEnd = scheduleTimeEnd;
    }

    @java.lang.SuppressWarnings("all")
    public void setScheduleTimeStart(final java.lang.String scheduleTimeStart) {
        this.scheduleTimeStart = scheduleTimeStart;
    }

    @java.lang.SuppressWarnings("all")
    public void setSoftwareVersion(final java.lang.String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public java.lang.String toString() {
        // Lists every field in declaration order, including both tokens and the MQTT identifiers;
        // null strings print as "null".
        return "UserAppRegisteredInfo(id=" + this.getId() + ", name=" + this.getName() + ", softwareVersion=" + this.getSoftwareVersion() + ", pnsOn=" + this.isPnsOn() + ", pnsOnVoiceIp=" + this.isPnsOnVoiceIp() + ", pnsType=" + this.getPnsType() + ", pnsPushType=" + this.getPnsPushType() + ", scheduleFlag=" + this.isScheduleFlag() + ", scheduleTimeStart=" + this.getScheduleTimeStart() + ", scheduleTimeEnd=" + this.getScheduleTimeEnd() + ", pnsVoiceIpToken=" + this.getPnsVoiceIpToken() + ", pnsToken=" + this.getPnsToken() + ", mqttClientId=" + this.getMqttClientId() + ", mqttTopic=" + this.getMqttTopic() + ")";
    }
}

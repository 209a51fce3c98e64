/*
 * Mutable, unsynchronized holder for one analytics event's string fields. The stream mode starts
 * as Unknown and success as No; every other field stays null until set.
 * AnalyticsUtils.buildFbEvent reads it to build the Firebase event, and toString gives a one-line
 * dump of every field.
 */
package com.p2p.analytic;

import java.util.Locale;

public class AnalyticsParams {

    /**
     * Streaming mode: PL/PS/PR/PR_To_PS/Unknown
     */
    private String streamMode = AnalyticsUtils.STREAM_MODE_P2P_UNKNOWN;

    /**
     * P2P mode success: Yes/No
     */
    private String success = AnalyticsUtils.VALUE_NO;

    /**
     * Optional: buildFbEvent adds a Time parameter only when this is non-empty.
     */
    private String time;

    private String eventName;

    /**
     * Optional in the same way as time: no Reason parameter is sent while this is null or empty.
     */
    private String reason;

    /**
     * AnalyticsController.trackEvent overwrites this and networkType from its context before
     * building the event, so values set by callers are replaced there.
     */
    private String appVersion;

    private String networkType;

    /**
     * Unlike time and reason, buildFbEvent always adds this and fwVersion, even when null.
     */
    private String modelId;

    private String fwVersion;

    /**
     * Value of streamMode:
     * - PL: Local
     * - PS: Relay
     * - PR: Remote
     * - PR_To_PS: Remote to relay
     * - Unknown: can't know which mode will be used
     */
    public String getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(String streamMode) {
        this.streamMode = streamMode;
    }

    /**
     * Value of success is only YES or NO
     */
    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    @Override
    public String toString() {
        // Locale.US keeps the output the same on any device locale; null fields print as the word
        // null.
        return String.format(Locale.US, "Name %s, mode %s, appVer %s, nwType %s, time %s, success %s," +
                        " reason %s, modelId %s, fwVer %s",
                eventName, streamMode, appVersion, networkType, time, success, reason,
                modelId, fwVersion);
    }


}

/*
 * Holds up to three push token values, one per named channel; each is null until its setter is
 * called.
 */
package com.elvavo.management.messages.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class MUMSPushToken implements Serializable {
    private static final long serialVersionUID = -8314192026050579632L;

    private MUMSPushTokenValue GCM;
    private MUMSPushTokenValue JPUSH;
    private MUMSPushTokenValue MQTT;

    /**
     * The explicit name makes the JSON property read and write as "GCM", matching the field,
     * instead of the lowercase "gcm" that Jackson would derive from getGCM. The same holds for
     * JPUSH and MQTT below.
     */
    @JsonProperty("GCM")
    public MUMSPushTokenValue getGCM() {
        return GCM;
    }

    @JsonProperty("JPUSH")
    public MUMSPushTokenValue getJPUSH() {
        return JPUSH;
    }

    @JsonProperty("MQTT")
    public MUMSPushTokenValue getMQTT() {
        return MQTT;
    }

    public void setGCM(MUMSPushTokenValue value) {
        this.GCM = value;
    }

    public void setJPUSH(MUMSPushTokenValue value) {
        this.JPUSH = value;
    }

    public void setMQTT(MUMSPushTokenValue value) {
        this.MQTT = value;
    }

    @Override
    public String toString() {
        return "MUMSPushToken{" +
                "JPUSH=" + JPUSH +
                ", GCM=" + GCM +
                ", MQTT=" + MQTT +
                '}';
    }
}

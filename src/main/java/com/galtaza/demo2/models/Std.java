package com.galtaza.demo2.models;

import com.google.gson.Gson;

import java.io.Serializable;

import lombok.Data;

/**
 * The stream data of a push: how to reach the camera's stream (sip, sp, rn, key) and its
 * snapshot URL. The JSON keys are the field names.
 */
@Data
public class Std implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sip;
    private String sp;
    private String rn;
    private String key;
    private String surl;

    /**
     * Reads the std part of an MQTT push, whatever class holds it, through its JSON form, which
     * uses the same keys. Null gives null.
     */
    public static Std convertFromMqttPushStd(Object mqttPushStd) {
        if (mqttPushStd == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(mqttPushStd), Std.class);
    }
}

/*
 * Holds one live alert from a device, with Gson mapping snake_case JSON keys to fields.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class LiveNotification implements Serializable {
    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("alert_type")
    private String alertType;

    @SerializedName("camera_name")
    private String cameraName;

    @SerializedName("description")
    private String description;

    @SerializedName("time")
    private long time;

    /**
     * Fixed so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -5315665172424210953L;
}

/*
 * Serializable bean for one device's share settings: device id, event and setting permission
 * levels as ints, and a notification flag, read and written by Gson under snake_case keys.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShareUserDevice implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("event_permission")
    private int eventPermission;
    @SerializedName("notification_enable")
    private boolean notificationEnable;
    @SerializedName("setting_permission")
    private int settingPermission;
}

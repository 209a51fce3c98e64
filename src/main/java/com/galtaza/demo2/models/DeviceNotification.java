/*
 * Pairs a device id with its notification on/off flag, which Gson writes as "device_id" and
 * "notification_enable".
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data public class DeviceNotification {
    @SerializedName("device_id") final String deviceId;
    @SerializedName("notification_enable") final boolean notificationEnable;

    public DeviceNotification(String deviceId, boolean notificationEnable) {
        this.deviceId = deviceId;
        this.notificationEnable = notificationEnable;
    }
}

/*
 * Gson request body holding a list of DeviceNotification entries under the key devices.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class UpdateDeviceNotificationDTO {
    @SerializedName("devices")
    final List<DeviceNotification> devices;
}

/*
 * Gson request body carrying one notification_enable string; the Lombok constructor sets the final
 * field, which has no setter.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor
public class UpdateShareDeviceNotificationDTO {
    @SerializedName("notification_enable")
    final String notificationEnable;
}

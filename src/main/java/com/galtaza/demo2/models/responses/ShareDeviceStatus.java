/*
 * Immutable share result for one device, a numeric status with its message, built through the
 * all-arguments constructor.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ShareDeviceStatus {
    @SerializedName("device_id")
    final String deviceId;
    @SerializedName("status")
    final int status;
    @SerializedName("msg")
    final String message;
}

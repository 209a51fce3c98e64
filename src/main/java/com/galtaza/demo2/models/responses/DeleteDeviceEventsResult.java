/*
 * Gson maps one device's event deletion result, and isSuccess turns the numeric status into a
 * boolean.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class DeleteDeviceEventsResult {

    @SerializedName("device_id")
    String deviceId;

    @SerializedName("status")
    int status;

    @SerializedName("message")
    String message;

    /**
     * Only status 1 counts as success, so 0, a missing status that Gson leaves at 0, or any other
     * code yields false.
     */
    public boolean isSuccess() {
        return status == 1;
    }
}

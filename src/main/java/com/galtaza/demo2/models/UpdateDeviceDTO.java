/*
 * Gson request body with a device's firmware and hardware versions, RTC time, WAN test status,
 * port and name; the final fields give a Lombok constructor taking all six in this order.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateDeviceDTO {
    @SerializedName("firmware_version")
    final String firmware;
    @SerializedName("hardware_version")
    final String hardware;
    @SerializedName("rtc_time")
    final String rtcTime;
    @SerializedName("wan_testing_status")
    final String wanTestingStatus;
    @SerializedName("port")
    final String port;
    @SerializedName("name")
    final String name;
}

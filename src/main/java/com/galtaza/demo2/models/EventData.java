/*
 * Serializable Gson model naming a device by id and name, read from snake_case JSON keys.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class EventData implements Serializable {
  @SerializedName(value = "device_id")
  String DeviceId;

  @SerializedName(value = "device_name")
  String DeviceName;

}

/*
 * Gson payload for a user feedback report: phone and app details, issue type, app network, log
 * file name, a short description, and one nested entry per device with its firmware, model, Wi-Fi
 * and router details. Lombok supplies the accessors.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class FeedbackDTO {
  @SerializedName(value = "device_type")
  String deviceType;

  @SerializedName(value = "os_version")
  String osVersion;

  @SerializedName(value = "app_version")
  String appVersion;

  /**
   * Sent as a JSON number and left at 0 unless set; happenType behaves the same way.
   */
  @SerializedName(value = "issue_type")
  int issueType;

  @SerializedName(value = "setup_issue")
  String setupIssue;

  @SerializedName(value = "happen_type")
  int happenType;

  @SerializedName(value = "app_network")
  String appNetwork;

  /**
   * Starts as an empty list rather than null, so entries can be added right after construction.
   */
  @SerializedName(value = "devices")
  List<FeedbackDeviceDTO> devices = new ArrayList<>();

  @SerializedName(value = "app_log_file")
  String appLogFileName;

  @SerializedName(value = "short_description")
  String description;

  /**
   * One element of devices; the pu_ fields are kept apart from the device's own firmware and model
   * fields.
   */
  @Data
  public static class FeedbackDeviceDTO {
    @SerializedName(value = "device_id")
    String deviceId;

    @SerializedName(value = "device_log_file")
    String deviceLogFile;

    @SerializedName(value = "device_fw_version")
    String deviceFWVersion;

    @SerializedName(value = "device_model")
    String deviceModel;

    @SerializedName(value = "pu_fw_version")
    String puFWVersion;

    @SerializedName(value = "pu_model")
    String puModel;

    @SerializedName(value = "wifi_signal")
    String wifiSignal;

    @SerializedName(value = "camera_wifi_signal")
    String cameraWifiSignal;

    @SerializedName(value = "ssid")
    String ssid;

    @SerializedName(value = "bssid")
    String bssid;

    @SerializedName(value = "router_brand")
    String routerBrand;

    @SerializedName(value = "router_model")
    String routerModel;
  }
}

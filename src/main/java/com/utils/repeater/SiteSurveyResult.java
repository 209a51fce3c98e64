/*
 * Gson-mapped entry describing one surveyed network by its signal, security, channel, BSSID and
 * SSID, each kept as a string.
 */
package com.utils.repeater;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SiteSurveyResult {

  /**
   * Filled from the JSON key "siganl" exactly as written, so the wire name differs from this
   * field's name.
   */
  @SerializedName("siganl")
  private String signal;

  @SerializedName("security")
  private String security;

  @SerializedName("channel")
  private String channel;

  @SerializedName("bssid")
  private String bssid;

  @SerializedName("ssid")
  private String ssid;
}

/*
 * Gson-mapped, serializable report of a failed device registration, with accessors, equals,
 * hashCode and toString generated by Lombok @Data. getSetupError parses the numeric code out of
 * err, and getRouterSsid returns rt.
 */
package com.galtaza.demo2.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeviceRegistrationErrorInfo implements Serializable {
  private static final long serialVersionUID = 4682203336509890910L;

  /**
   * Numeric setup error codes that getSetupError can return.
   */
  public static final int ERROR_CODE_DEFAULT = -1;
  public static final int ERROR_CODE_TIMEOUT = 0;
  public static final int ERROR_CODE_FAIL_TO_CONN_SERVER = 1;
  public static final int ERROR_CODE_UDID_NOT_IN_SERVER_LIST = 400;
  public static final int ERROR_CODE_INVALID_TOKEN = 401;

  /**
   * Dotted text forms of the codes; nothing in this class converts between the two sets.
   */
  public static final String ERROR_CODE_DEFAULT_TEXT = "5";
  public static final String ERROR_CODE_TIMEOUT_TEXT = "5.1";
  public static final String ERROR_CODE_FAIL_TO_CONN_SERVER_TEXT = "5.2";
  public static final String ERROR_CODE_UDID_NOT_IN_SERVER_LIST_TEXT = "5.3";
  public static final String ERROR_CODE_INVALID_TOKEN_TEXT = "5.4";

  @SerializedName(value = "deviceId")
  private String deviceId;

  /** Underscore-separated; the first part is the numeric setup error code. */
  @SerializedName(value = "err")
  private String err;

  @SerializedName(value = "nwk")
  private String nwk;

  @SerializedName(value = "srv")
  private String srv;

  /** This is router SSID */
  @SerializedName(value = "rt")
  private String rt;

  @SerializedName(value = "ver")
  private String ver;

  @SerializedName(value = "time")
  private String time;

  public int getSetupError() {
    if (!TextUtils.isEmpty(err)) {
      // For example, "401_abc" splits to ["401", "abc"] and yields 401; an err of only underscores
      // splits to an empty array, hence the length check.
      String[] errors = err.split("_");
      if (errors != null && errors.length > 0) {
        try {
          return Integer.parseInt(errors[0]);
        } catch (NumberFormatException nfe) {

        }
      }
    }

    // Reached for a null or empty err, an empty split, or a non-numeric first part such as "x_1".
    return ERROR_CODE_DEFAULT;
  }

  public String getRouterSsid() {
    return rt;
  }
}

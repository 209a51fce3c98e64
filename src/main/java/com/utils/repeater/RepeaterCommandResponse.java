package com.utils.repeater;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Common class to get response error code of cmd task.
 */
@Data
public class RepeaterCommandResponse {

  public static final int ERROR_CODE_SUCCESS = 0;

  @SerializedName("errmsg")
  private String errmsg;

  @SerializedName("errcode")
  private int errcode;

  /**
   * Stays 0 when the reply has no expires key.
   */
  @SerializedName("expires")
  private int expires;

  /**
   * An int errcode stays 0 when the key is absent, so such replies count as success.
   */
  public boolean isSuccess() {
    return errcode == ERROR_CODE_SUCCESS;
  }
}

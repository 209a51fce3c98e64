package com.utils.repeater;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The resposne class of firmware upgrade for repeater
 */
@Data
public class RepeaterFwUpgradeResponse {

  @SerializedName("upgradeStatus")
  private String upgradeStatus;

  @SerializedName("upgradeERR1")
  private String upgradeERR1;
}

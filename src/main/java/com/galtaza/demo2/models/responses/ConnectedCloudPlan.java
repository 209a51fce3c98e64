/*
 * Gson maps one connected cloud plan into this Lombok @Data bean, where price and maxValidDays are
 * numeric while renew_days and trial_day stay Strings.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ConnectedCloudPlan {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("max_valid_days")
    private int maxValidDays;

    @SerializedName("renew_days")
    private String renewDays;

    @SerializedName("price")
    private double price;

    /**
     * For a boolean field already starting with is, Lombok names the getter isTrial() and the
     * setter setTrial.
     */
    @SerializedName("is_trial")
    private boolean isTrial;

    /**
     * The Java name is plural, but the JSON key it reads is trial_day.
     */
    @SerializedName("trial_day")
    private String trialDays;
}

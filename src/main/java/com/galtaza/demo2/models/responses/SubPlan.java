/*
 * Describes one subscription plan read from JSON: its device and day limits, price and trial flag.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SubPlan {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("max_devices")
    private int maxDevices;

    @SerializedName("max_days")
    private int maxDays;

    /**
     * Price is a double, so Gson reads a value such as 4.99 directly.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("is_trial")
    private boolean isTrial;

}

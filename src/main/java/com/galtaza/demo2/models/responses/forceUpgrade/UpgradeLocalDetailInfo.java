/*
 * Gson model of one locale's entry: the locale string, a message and a store URL.
 */
package com.galtaza.demo2.models.responses.forceUpgrade;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpgradeLocalDetailInfo {
    @SerializedName("locale")
    private String locale;
    @SerializedName("message")
    private String message;
    @SerializedName("store_url")
    private String storeUrl;
}

/*
 * Gson model of a minimum Android version: version and expiration date strings, plus per-locale
 * messages as UpgradeLocalDetailInfo entries.
 */
package com.galtaza.demo2.models.responses.forceUpgrade;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class MinAndroidVersionInfo {
    @SerializedName("version")
    private String version;
    @SerializedName("expiration_date")
    private String expirationDate;
    @SerializedName("locale_details")
    private List<UpgradeLocalDetailInfo> localeDetails;
}

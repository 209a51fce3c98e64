/*
 * Gson wrapper whose android key holds a MinAndroidVersionInfo.
 */
package com.galtaza.demo2.models.responses.forceUpgrade;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class AndroidMinVersionInfo {
    @SerializedName("android")
    private MinAndroidVersionInfo minVersion;
}

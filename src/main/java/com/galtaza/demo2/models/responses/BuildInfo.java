/*
 * Holds build metadata that Gson reads from JSON: title, version, JDK and build time, each kept as
 * a string.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class BuildInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("version")
    private String version;

    @SerializedName("jdk")
    private String jdk;

    @SerializedName("buildTime")
    private String buildTime;

}

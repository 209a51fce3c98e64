/*
 * Wraps the server's build details, read from the camel-case JSON key buildInfo.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ServerInfo {
    @SerializedName("buildInfo")
    private BuildInfo buildInfo;
}

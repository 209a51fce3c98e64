/*
 * Gson binds the JSON "url" field into this Lombok @Data bean.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CheckDeviceLogResponse {
    @SerializedName("url")
    private String url;
}

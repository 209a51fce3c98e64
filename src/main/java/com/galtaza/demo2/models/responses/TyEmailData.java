/*
 * Gson model with a string-to-string map under email_map and an error_code string.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Data;

@Data
public class TyEmailData {
    @SerializedName("email_map")
    private Map<String, String> emailMap;
    @SerializedName("error_code")
    private String errorCode;
}

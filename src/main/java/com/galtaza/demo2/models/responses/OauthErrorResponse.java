/*
 * OAuth error body with Gson-bound status, error and description; an absent status reads as 0.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OauthErrorResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("error")
    private String error;

    @SerializedName("error_description")
    private String errorDescription;
}

/*
 * Carries a cloud-trial activation reply: a status, a message and a string map holding a web
 * subscription URL.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Data;

@Data
public class ActivateCloudTrialResponse {

    @SerializedName("status")
    final int status;

    @SerializedName("msg")
    final String message;

    @SerializedName("data")
    final Map<String, String> data;

    public ActivateCloudTrialResponse(int status, String message, Map<String, String> data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public String getWebSubUrl() {
        // Yields null if the key is absent, and a missing data map makes this throw
        // NullPointerException.
        return data.get("web_conn_sub_url");
    }
}

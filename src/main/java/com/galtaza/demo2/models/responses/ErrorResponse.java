/*
 * Gson model of an error body: a status string, error_code, and the message read from the key msg.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ErrorResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("msg")
    private String message;
}

/*
 * Error body mapping JSON msg to message; final fields mean a two-argument constructor and no
 * setters.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LegacyErrorResponse {
    @SerializedName("status")
    private final Integer status;

    @SerializedName("msg")
    private final String message;
}

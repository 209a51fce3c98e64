/*
 * Mutable Gson model of the token set returned after OTP verification, with accessors, equality
 * and toString from Lombok.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class VerifyOtpResponse {

    /**
     * Stays 0 when expires_in is absent.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("access_token")
    private String accessToken;

}

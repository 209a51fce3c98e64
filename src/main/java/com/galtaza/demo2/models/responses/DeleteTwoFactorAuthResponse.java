/*
 * Gson maps the token set returned after two-factor auth is deleted into this Lombok @Data bean,
 * holding access and refresh tokens, the token type and the expiry.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class DeleteTwoFactorAuthResponse {
    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("access_token")
    private String accessToken;
}

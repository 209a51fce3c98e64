/*
 * Holds one final refresh token, which @Data makes the constructor's argument.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RefreshTokenDTO {
    @SerializedName("refresh_token")
    final String refreshToken;
}

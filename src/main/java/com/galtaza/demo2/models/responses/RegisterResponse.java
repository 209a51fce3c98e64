/*
 * Gson model of a registration response: access and refresh tokens, email and user name; Lombok
 * names the last accessor getUser_name.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RegisterResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("email")
    private String email;
    @SerializedName("user_name")
    private String user_name;
}

/*
 * Immutable login request body whose final fields Gson serializes under the annotated JSON keys.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

// START API LOGIN
@Data
public class AuthenticationDTO {
    @SerializedName("os")
    final int os;

    @SerializedName("model")
    final String model;

    @SerializedName("oauth_type")
    final int oauthType;

    @SerializedName("is_refresh")
    final boolean is_refresh;

    /**
     * The Java field userName is sent under the JSON key "login".
     */
    @SerializedName("login")
    final String userName;

    @SerializedName("password")
    final String password;

    @SerializedName("oauth_token")
    final String oauth_token;

    /**
     * Values can only be set here, because Lombok generates no setters for final fields; isRefresh
     * is stored in is_refresh.
     */
    public AuthenticationDTO(int os, String model, int oauthType, boolean isRefresh, String userName, String password, String oauthToken) {
        this.os = os;
        this.model = model;
        this.oauthType = oauthType;
        this.is_refresh = isRefresh;
        this.userName = userName;
        this.password = password;
        this.oauth_token = oauthToken;
    }
}
// END API LOGIN

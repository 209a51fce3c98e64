/*
 * Holds the tokens, id, user name and expiry that Gson reads from an authentication reply.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class AuthenticationToken {
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("id")
    private String id;

    @SerializedName("user_name")
    private String user_name;

    /**
     * Stored as the received text, and no date parsing happens here.
     */
    @SerializedName("token_expiry_date")
    private String tokenExpiryDate;
}

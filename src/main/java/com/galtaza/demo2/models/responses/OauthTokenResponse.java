/*
 * Gson model of a token response: access and refresh tokens, expires_in as a long, the UserInfo,
 * and two URL strings for connection plan purchase and user subscription plans.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OauthTokenResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("connection_plan_purchase_url")
    private String connectionPlanPurchaseUrl;
    @SerializedName("user_sub_plan_url")
    private String userSubPlanUrl;
}

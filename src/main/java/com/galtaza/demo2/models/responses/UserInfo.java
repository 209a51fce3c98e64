/*
 * Serializable Gson model of the user's profile: user name, email, first and last name, phone,
 * terms ids, expiry date, a UserSettings object and several boolean flags.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("email")
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("phone_number")
    private String phoneNumber;
    /**
     * tandcId and currentTandcId are two separate integers read from tandc_id and
     * current_tandc_id; this class does not compare them.
     */
    @SerializedName("tandc_id")
    private int tandcId;
    @SerializedName("current_tandc_id")
    private int currentTandcId;
    @SerializedName("expiry_date")
    private String expiryDate;
    @SerializedName("settings")
    private UserSettings userSettings;
    /**
     * Lombok names this accessor isMarketingAccepted; UpdateMarketingConsentDTO sends the same
     * is_market_accepted key.
     */
    @SerializedName("is_market_accepted")
    private boolean marketingAccepted;
    @SerializedName("not_verified")
    private boolean notVerified;
    /**
     * Like the other flags, this reads false when the key is absent.
     */
    @SerializedName("notify_upload_limit")
    private boolean notifyUploadLimit;
    @SerializedName("tfa_status")
    private boolean tfaStatus;
}

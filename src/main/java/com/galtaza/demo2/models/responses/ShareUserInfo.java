/*
 * Holds one shared user's account details as read from JSON by Gson; Lombok's @Data supplies the
 * accessors, equals and hashCode.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ShareUserInfo {

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("email")
    private String email;

    @SerializedName("created_date")
    private String createdDate;

    /**
     * Lombok drops the prefix here, giving isVerified() and setVerified().
     */
    @SerializedName("is_verified")
    private boolean isVerified;
}

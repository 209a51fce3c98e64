/*
 * Carries the email, id and name of one sharing user from JSON, and is Serializable.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class SharingUser implements Serializable {

    @SerializedName("shared_user_email")
    private String sharingUserEmail;

    /**
     * The id arrives as a string here, unlike the int user_id in ShareUserInfo.
     */
    @SerializedName("shared_user_id")
    private String sharingUserId;

    @SerializedName("shared_user_name")
    private String sharingUserName;
}

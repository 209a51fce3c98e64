/*
 * Gson body for user profile fields. The upload-limit flag is a boxed Boolean, so it can stay
 * null, unlike a primitive.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateUserInfoDTO {
    @SerializedName("phone_number")
    String phoneNumber;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("send_limit_upload_enable")
    Boolean enableNotifyUploadLimit;

}

/*
 * One sharing entry from JSON: shared user id and an is_verified flag held as an int.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class VerifyShareUserDevice {
    @SerializedName(value = "shared_user_id")
    private String shareUserId;

    @SerializedName(value = "is_verified")
    private int isVerified;
}

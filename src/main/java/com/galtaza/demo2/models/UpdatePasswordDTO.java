/*
 * Gson request body carrying the old password, the new one and its confirmation; Lombok builds a
 * constructor taking them in that order.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdatePasswordDTO {
    @SerializedName("old_password")
    final String oldPassword;
    @SerializedName("new_password")
    final String newPassword;
    @SerializedName("confirm_password")
    final String confirmPassword;
}

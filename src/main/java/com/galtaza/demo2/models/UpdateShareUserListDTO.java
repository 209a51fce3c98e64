/*
 * Gson body pairing an email with its list of shared devices, sent as "email" and "devices".
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class UpdateShareUserListDTO {
    @SerializedName("devices")
    private List<ShareUserDevice> devices;

    @SerializedName("email")
    private String email;
}

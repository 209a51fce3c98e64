/*
 * Gson response with an integer dc_id plus an email and a user name string.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetDcResponse {
    @SerializedName("dc_id")
    private int dcId;
    @SerializedName("email")
    private String email;
    @SerializedName("user_name")
    private String userName;
}

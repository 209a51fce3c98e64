/*
 * One login access record, bound by Gson from JSON; the login date stays an unparsed string.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LoginAccessInfo {
    @SerializedName("country") private String country;
    @SerializedName("ip") private String ip;
    @SerializedName("login_date") private String loginDate;
    @SerializedName("device") private String device;
}

/*
 * Gson-mapped login reply that carries the "action" and "token" strings alongside the inherited
 * errcode, errmsg and expires fields.
 */
package com.utils.repeater;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LoginResponse extends RepeaterCommandResponse {

    @SerializedName("action")
    private String action;

    @SerializedName("token")
    private String token;
}

/*
 * Immutable Gson model of a user's pns registration record, with each field bound to a snake_case
 * JSON key.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Lombok generates one constructor taking all ten fields in declaration order, so reordering
 * fields changes its argument order.
 */
@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public class UserUpdatePnsStatus {

    @SerializedName("user_id")
    private final String userId;
    @SerializedName("name")
    private final String name;
    @SerializedName("id")
    private final int id;
    @SerializedName("pns_type")
    private final String pnsType;
    /**
     * Only the SerializedName value matters for parsing, so this field still reads created_date.
     */
    @SerializedName("created_date")
    private final String createDate;
    @SerializedName("updated_date")
    private final String updateDate;
    @SerializedName("version")
    private final String version;
    @SerializedName("pns_token")
    private final String pnsToken;
    @SerializedName("app_code")
    private final String appCode;
    @SerializedName("sns_endpoint")
    private final String snsEndpoint;
}

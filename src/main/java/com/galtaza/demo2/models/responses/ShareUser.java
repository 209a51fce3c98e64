/*
 * Serializable share target identified solely by an email address, mapped by Gson with
 * Lombok-generated accessors.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShareUser implements Serializable {
    private static final long serialVersionUID = 444221399466050548L;
    @SerializedName("email")
    private String email;
}

/*
 * Holds one Gson-mapped url field; the class declares no getter or setter for it.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareUserByQRCode implements Serializable {
    @SerializedName("url")
    private String url;
}

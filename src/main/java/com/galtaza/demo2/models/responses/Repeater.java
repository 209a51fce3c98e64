/*
 * Holds a repeater's details as read from JSON through Gson key names, with Lombok generating
 * accessors, equals and hashCode; copy overwrites all six fields from another instance.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Repeater implements Serializable {

    private static final long serialVersionUID = -5118720595496209756L;
    @SerializedName("version")
    private String version;
    @SerializedName("password")
    private String password;
    @SerializedName("ssid")
    private String ssid;
    @SerializedName("model")
    private String model;
    @SerializedName("mac")
    private String mac;
    @SerializedName("name")
    private String name;

    public void copy(Repeater info) {
        // A null source leaves every field as it was instead of clearing them.
        if (info == null) {
            return;
        }
        this.model = info.model;
        this.version = info.version;
        this.mac = info.mac;
        this.ssid = info.ssid;
        this.password = info.password;
        this.name = info.name;
    }
}

/*
 * Serializable Gson model of one firmware: version, model, numeric status and last update string.
 * copy overwrites this instance in place from another one.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Firmware implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("version")
    private String version;
    @SerializedName("model")
    private String model;
    @SerializedName("status")
    private int status;
    @SerializedName("last_update")
    private String lastUpdate;

    /**
     * Takes every value of other; a null other leaves this unchanged.
     */
    public void copy(Firmware other) {
        if (other == null) {
            return;
        }
        // Every field is a String or an int, so after this copy, changes made to other do not show
        // here, unlike a Firmware shared through Device.copyValueFrom.
        version = other.version;
        model = other.model;
        status = other.status;
        lastUpdate = other.lastUpdate;
    }
}

/*
 * Serializable wrapper holding the Baqi object that Gson reads from the JSON baqi key.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class AirPollutionIndex implements Serializable {
    private static final long serialVersionUID = -3804523412058614392L;

    @SerializedName("baqi")
    private Baqi baqi;
}

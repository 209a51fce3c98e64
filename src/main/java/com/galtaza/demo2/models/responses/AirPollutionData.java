/*
 * Serializable wrapper that Gson fills with the nested Iaqi object found under the JSON iaqi key.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class AirPollutionData implements Serializable {
    private static final long serialVersionUID = 4229312584675763168L;

    @SerializedName("iaqi")
    private Iaqi iaqi;
}

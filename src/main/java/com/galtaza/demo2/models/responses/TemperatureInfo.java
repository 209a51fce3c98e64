/*
 * Pairs a float temperature reading with its units string, both read from JSON and
 * Java-serializable.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class TemperatureInfo implements Serializable {

    private static final long serialVersionUID = 307760506404923959L;

    /**
     * A JSON number such as 21.5 becomes a float.
     */
    @SerializedName("value")
    private float value;

    @SerializedName("units")
    private String units;
}

/*
 * Serializable air-quality index record that Gson fills: name, index value and text, color,
 * category and dominant pollutant.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Baqi implements Serializable {
    private static final long serialVersionUID = -1467436637853758157L;

    @SerializedName("display_name")
    private String displayName;

    /**
     * A missing aqi key leaves this at 0, because an int cannot hold null.
     */
    @SerializedName("aqi")
    private int aqi;

    @SerializedName("aqi_display")
    private String aqiDisplay;

    @SerializedName("color")
    private String color;

    @SerializedName("category")
    private String category;

    @SerializedName("dominant_pollutant")
    private String dominantPollutant;

}

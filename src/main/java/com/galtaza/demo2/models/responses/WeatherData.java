/*
 * Mutable, Java-serializable Gson model of one weather reading, including actual and feels-like
 * temperatures.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class WeatherData implements Serializable {

    /**
     * A fixed id keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 7752184211502310951L;

    @SerializedName("datetime")
    private String dateTime;

    /**
     * Lombok names the accessors isDayTime() and setDayTime() for this boolean.
     */
    @SerializedName("is_day_time")
    private boolean isDayTime;

    @SerializedName("icon_code")
    private int iconCode;

    @SerializedName("weather_text")
    private String weatherText;

    /**
     * TemperatureInfo must also be Serializable, or serializing a non-null value fails.
     */
    @SerializedName("temperature")
    private TemperatureInfo temperatureInfo;

    @SerializedName("feels_like_temperature")
    private TemperatureInfo feelsLikeTemperatureInfo;

    @SerializedName("relative_humidity")
    private float humidity;

    @SerializedName("country")
    private String country;
}

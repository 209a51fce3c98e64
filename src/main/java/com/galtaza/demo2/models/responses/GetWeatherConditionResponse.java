/*
 * Gson response with a status string and a WeatherData payload under data.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetWeatherConditionResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private WeatherData data;
}

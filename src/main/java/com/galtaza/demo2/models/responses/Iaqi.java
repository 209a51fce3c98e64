/*
 * Serializable Gson model grouping humidity, PM2.5 and temperature readings under keys h, pm25 and
 * t, each in its own wrapper.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Iaqi implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("h")
    private Humidity humidity;
    @SerializedName("pm25")
    private Pm25 pm_25;
    @SerializedName("t")
    private Temp temp;
}

package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * Air sensor readings: the latest ones of a device, or one point of its graph (deviceTime set).
 */
@Data
public class PsiInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("device_time")
    private long deviceTime;
    @SerializedName("temperature")
    private float temperature;
    @SerializedName("humidity")
    private float humidity;
    @SerializedName("pmi")
    private float pmi;
    @SerializedName("ppm")
    private float ppm;

    /**
     * Takes every value of other; a null other leaves this unchanged.
     */
    public void copy(PsiInfo other) {
        if (other == null) {
            return;
        }
        deviceTime = other.deviceTime;
        temperature = other.temperature;
        humidity = other.humidity;
        pmi = other.pmi;
        ppm = other.ppm;
    }
}

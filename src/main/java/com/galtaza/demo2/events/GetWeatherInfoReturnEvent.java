/*
 * Mutable result pairing WeatherData with an error; Lombok adds setters because the fields are not
 * final.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.WeatherData;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetWeatherInfoReturnEvent {
    private WeatherData data;
    private Throwable error;
}

/*
 * Mutable latitude and longitude pair; the fields are not final, so Lombok generates setters as
 * well.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetWeatherInfoEvent {
    double latitude;
    double longitude;
}

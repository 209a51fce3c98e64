/*
 * Mutable latitude, longitude and features string; the explicit constructor sets all three, and
 * Lombok supplies accessors and equality.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class GetAirPollutionInfoEvent {
    double latitude;
    double longitude;
    String features;

    public GetAirPollutionInfoEvent(double latitude, double longitude, String features) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.features = features;
    }
}

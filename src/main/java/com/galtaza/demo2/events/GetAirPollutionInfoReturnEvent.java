/*
 * Result holder with AirPollutionData and a Throwable, both set through the constructor; either
 * may be null, since neither is checked.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.AirPollutionData;

import lombok.Data;

@Data
public class GetAirPollutionInfoReturnEvent {
  private AirPollutionData data;
  private Throwable error;

    public GetAirPollutionInfoReturnEvent(AirPollutionData data, Throwable error) {
        this.data = data;
        this.error = error;
    }
}

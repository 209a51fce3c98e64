/*
 * Pairs a connection plan response with a Throwable; neither field is final, so @Data also
 * generates setters for both.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.DeviceConnectionPlanResponse;

import lombok.Data;

@Data
public class DeviceDoLoadConnectionPlanReturnEvent {
    Throwable error;
    DeviceConnectionPlanResponse response;

    /**
     * Arguments come response first, then error, the reverse of the field order.
     */
    public DeviceDoLoadConnectionPlanReturnEvent(DeviceConnectionPlanResponse response, Throwable error) {
        this.response = response;
        this.error = error;
    }
}

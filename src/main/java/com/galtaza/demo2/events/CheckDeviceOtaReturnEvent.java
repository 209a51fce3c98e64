/*
 * Message returning a CheckDeviceOtaResponse together with a Throwable; both are stored as given,
 * with no check that either is non-null.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.CheckDeviceOtaResponse;

import lombok.Data;

@Data
public class CheckDeviceOtaReturnEvent {
    final CheckDeviceOtaResponse deviceOtaResponse;
    final Throwable error;

    public CheckDeviceOtaReturnEvent(CheckDeviceOtaResponse deviceOtaResponse, Throwable error) {
        this.deviceOtaResponse = deviceOtaResponse;
        this.error = error;
    }
}

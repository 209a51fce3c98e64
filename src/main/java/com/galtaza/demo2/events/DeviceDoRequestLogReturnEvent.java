/*
 * Carries the outcome of a log request as a response and an error. The constructor accepts any
 * pair, including nulls.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.RequestDeviceLogResponse;

import lombok.Data;

@Data
public class DeviceDoRequestLogReturnEvent {
    final RequestDeviceLogResponse requestDeviceLogResponse;
    /**
     * Either field may be null, so readers test each one before use.
     */
    final Throwable error;

    public DeviceDoRequestLogReturnEvent(RequestDeviceLogResponse requestDeviceLogResponse, Throwable e) {
        this.requestDeviceLogResponse = requestDeviceLogResponse;
        this.error = e;
    }
}

/*
 * Message returning a list of CheckDeviceLogResponse; because the field is named mResponse, the
 * Lombok getter is getMResponse().
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.CheckDeviceLogResponse;

import java.util.List;

import lombok.Data;

@Data
public class CheckDeviceLogReturnEvent {
    private final List<CheckDeviceLogResponse> mResponse;

    public CheckDeviceLogReturnEvent(List<CheckDeviceLogResponse> mResponse) {
        this.mResponse = mResponse;
    }
}

/*
 * Event pairing a CheckForceFirmwareResponse with a Throwable; one constructor takes both.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.CheckForceFirmwareResponse;

import lombok.Data;

@Data
public class DeviceDoCheckForceFirmwareReturnEvent {
    final CheckForceFirmwareResponse response;
    final Throwable error;
}

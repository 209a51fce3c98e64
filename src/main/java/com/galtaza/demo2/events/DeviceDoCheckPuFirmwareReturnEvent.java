/*
 * Event wrapping one CheckFirmwareResponse, fixed through @Data's generated constructor.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.CheckFirmwareResponse;

import lombok.Data;

@Data
public class DeviceDoCheckPuFirmwareReturnEvent {
    final CheckFirmwareResponse response;
}

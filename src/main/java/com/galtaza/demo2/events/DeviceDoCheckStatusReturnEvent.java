/*
 * Wraps one DeviceStatus in a final field; the reference cannot be replaced after construction,
 * and @Data adds no setter for it.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.DeviceStatus;

import lombok.Data;

@Data
public class DeviceDoCheckStatusReturnEvent {
    final DeviceStatus deviceStatus;

    public DeviceDoCheckStatusReturnEvent(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}

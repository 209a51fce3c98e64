/*
 * Wraps one DeviceStatus in a final field, so @Data generates a getter, equals, hashCode and
 * toString but no setter.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.DeviceStatus;

import lombok.Data;

@Data
public class DeviceDoCheckStatusExtReturnEvent {
    final DeviceStatus deviceStatus;
    public DeviceDoCheckStatusExtReturnEvent(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}

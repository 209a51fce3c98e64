/*
 * Wraps one Device in a final field; @Data generates a getter, equals, hashCode and toString but
 * no setter.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.Device;

import lombok.Data;

@Data
public class DeviceDoLoadReturnEvent {
    final Device device;

    public DeviceDoLoadReturnEvent(Device device) {
        this.device = device;
    }
}

/*
 * Carries the ID of a device in a final field, read through a Lombok getter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowGrantAccessEvent {
    final String deviceId;

    public ShowGrantAccessEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}

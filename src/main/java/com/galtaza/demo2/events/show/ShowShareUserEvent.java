/*
 * Holds one final device id string; Lombok @Data gives it a getter but no setter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowShareUserEvent {
    final String deviceId;

    public ShowShareUserEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}

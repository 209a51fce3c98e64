/*
 * Holds one deviceId, set once in the constructor and read through the generated getter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoSubscribeTrialEvent {
    final String deviceId;

    public UserDoSubscribeTrialEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}

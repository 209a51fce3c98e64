/*
 * Carries an update result built from either a DeviceUpdate or a Throwable.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.DeviceUpdate;

import lombok.Data;

@Data
public class DeviceDoUpdateReturnEvent {
    private DeviceUpdate deviceUpdate;
    private Throwable error;

    /**
     * Each constructor sets one field and leaves the other null, so a non-null error marks
     * failure.
     */
    public DeviceDoUpdateReturnEvent(DeviceUpdate deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }

    public DeviceDoUpdateReturnEvent(Throwable err) {
        this.error = err;
    }
}

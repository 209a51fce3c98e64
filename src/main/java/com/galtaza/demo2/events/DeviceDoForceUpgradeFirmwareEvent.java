/*
 * Holds a device id and implements Serializable, so instances can be written with Java
 * serialization.
 */
package com.galtaza.demo2.events;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeviceDoForceUpgradeFirmwareEvent implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the class stays
     * compatible.
     */
    private static final long serialVersionUID = 936229716207384533L;
    final String deviceId;
    public DeviceDoForceUpgradeFirmwareEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}

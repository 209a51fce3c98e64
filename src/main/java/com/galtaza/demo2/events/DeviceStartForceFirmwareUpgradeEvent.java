/*
 * Serializable holder of one final device id, so @Data gives a getter only; the explicit
 * serialVersionUID pins the version of its serialized form.
 */
package com.galtaza.demo2.events;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeviceStartForceFirmwareUpgradeEvent implements Serializable {
    private static final long serialVersionUID = -3574485060576992454L;
    final String deviceId;

    public DeviceStartForceFirmwareUpgradeEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}

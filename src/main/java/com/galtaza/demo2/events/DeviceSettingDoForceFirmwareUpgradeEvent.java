/*
 * Fieldless serializable marker type; its fixed serialVersionUID keeps serialized instances
 * compatible between builds.
 */
package com.galtaza.demo2.events;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeviceSettingDoForceFirmwareUpgradeEvent implements Serializable {
    private static final long serialVersionUID = 4682911876586766351L;
}

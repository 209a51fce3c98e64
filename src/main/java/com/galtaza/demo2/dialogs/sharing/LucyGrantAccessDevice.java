/*
 * Adapts a response Device to GrantAccessDevice. Id and name pass through; the rest are fixed: no
 * icon URL, no parent id, never a gateway.
 */
package com.galtaza.demo2.dialogs.sharing;

import com.galtaza.demo2.models.responses.Device;

public class LucyGrantAccessDevice implements GrantAccessDevice {

    private Device device;

    public LucyGrantAccessDevice(Device device) {
        this.device = device;
    }

    @Override
    public String getDeviceId() {
        // A null device gives empty strings, so the adapters can read its id and name without
        // throwing.
        return device != null ? device.getDeviceId() : "";
    }

    @Override
    public String getName() {
        return device != null ? device.getName() : "";
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getParentDeviceId() {
        return null;
    }

    @Override
    public boolean isGatewayDevice() {
        return false;
    }
}

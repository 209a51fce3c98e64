/*
 * The answer to the active device list request, holding a collection of MUMSDevice entries.
 * Jackson knows this subtype by the name ActiveDeviceListResponse.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import java.util.Collection;

/**
 * Answer to MUMSActiveDeviceListRequest: the devices active on the user's account.
 */
@JsonTypeName("ActiveDeviceListResponse")
public class MUMSActiveDeviceListResponse extends MUMSResponse {
    /**
     * Stays null when the answer has no devices field, so callers must check it before iterating.
     */
    private Collection<MUMSDevice> devices;

    public Collection<MUMSDevice> getDevices() {
        return devices;
    }

    public void setDevices(Collection<MUMSDevice> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "MUMSActiveDeviceListResponse{" +
                "devices=" + devices +
                '}';
    }
}

/*
 * A management request naming one device by id for deactivation. It carries the base request
 * fields of MUMSRequest, and Jackson knows it as DeactivateDeviceRequest.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Deactivates one device of the user's account.
 */
@JsonTypeName("DeactivateDeviceRequest")
public class MUMSDeactivateDeviceRequest extends MUMSRequest {
    private String targetDeviceId;

    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    public void setTargetDeviceId(String targetDeviceId) {
        this.targetDeviceId = targetDeviceId;
    }

    /**
     * Prints only targetDeviceId and leaves out the base request fields.
     */
    @Override
    public String toString() {
        return "MUMSDeactivateDeviceRequest{" +
                "targetDeviceId=" + targetDeviceId +
                '}';
    }
}

/*
 * A request with type name DeactivateAllDevices and a single include_this flag, which the setter's
 * JsonProperty binds on input. toString shows the flag and the inherited requestId.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.google.common.base.MoreObjects;

@JsonTypeName("DeactivateAllDevices")
public class MUMSDeactivateAllDevicesRequest extends MUMSRequest {
    private boolean include_this;

    public MUMSDeactivateAllDevicesRequest() {
    }

    public boolean isIncludeThis() {
        return include_this;
    }

    @JsonProperty("include_this")
    public void setIncludeThis(boolean include_this) {
        this.include_this = include_this;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("include_this", include_this)
                .add("requestId", requestId)
                .toString();
    }
}

/*
 * Jackson adds "@type" when it writes a subclass instance, so a subclass without @JsonTypeName is
 * written under a name Jackson derives itself. The five base fields are protected, so subclasses
 * can set them directly as well as through the setters. Each field is written through its getter,
 * the same way MUMSDevice's properties are named.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * Base of the requests sent to the management service in an elvavo-request IQ. Each subclass
 * names its type with @JsonTypeName; the name goes into the "@type" property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
public abstract class MUMSRequest implements Serializable {
    /**
     * Fixed so that Java-serialized requests stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    protected String requestId;
    protected String username;
    protected String carrierName;
    protected String deviceId;
    /**
     * Serialized with the request through its getter like the other fields.
     */
    protected String applicationKey;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    /**
     * Leaves out applicationKey. Subclasses that override toString print none of these fields, so
     * this form shows only for subclasses without their own toString, such as the active device
     * list request.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "requestId='" + requestId + '\'' +
                ", username='" + username + '\'' +
                ", carrierName='" + carrierName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}

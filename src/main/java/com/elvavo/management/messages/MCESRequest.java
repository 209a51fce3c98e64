/*
 * Abstract base for requests that Jackson handles polymorphically: the "@type" property names the
 * subtype, EarnCreditRequest or InviteMappingRequest. It holds a carrier name, a username and a
 * request id. It also holds a generic-origin flag and a generic request id, which Java
 * serialization skips.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonSubTypes({
        @JsonSubTypes.Type(name = "EarnCreditRequest", value = MCESEarnCreditRequest.class),
        @JsonSubTypes.Type(name = "InviteMappingRequest", value = MCESInviteMappingRequest.class),
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
public abstract class MCESRequest implements Serializable {
    private static final long serialVersionUID = 7611570293787067410L;

    protected String carrierName;
    protected String username;
    protected String requestId;

    // Marked transient, so a copy restored by Java serialization has false and null here.
    private transient boolean genericOrigins;
    private transient String genericRequestId;

    public String getCarrierName() {
        return carrierName;
    }

    public String getGenericRequestId() {
        return genericRequestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isGenericOrigins() {
        return genericOrigins;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setGenericOrigins(boolean genericOrigins) {
        this.genericOrigins = genericOrigins;
    }

    // Despite the parameter name, this sets genericRequestId and not requestId.
    public void setGenericRequestId(String requestId) {
        this.genericRequestId = requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}

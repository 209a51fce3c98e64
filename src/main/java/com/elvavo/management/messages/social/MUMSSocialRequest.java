/*
 * Abstract base for the social requests, holding the network type, a social id string and a
 * collection of network-specific attributes that every subclass inherits. Because it is abstract,
 * only its concrete subclasses are created and sent. The type name annotation labels this base
 * type for Jackson.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.MUMSRequest;
import com.elvavo.management.messages.dto.MUMSAttribute;
import com.elvavo.management.messages.enums.SocialNetworkType;

import java.util.Collection;

/**
 * Defines the data structure for a social request
 *
 */
@JsonTypeName("SocialRequest")
public abstract class MUMSSocialRequest extends MUMSRequest {

    private static final long serialVersionUID = -8651373859976340091L;

    /**
     * Protected rather than private, so subclasses can read and write networkType and socialId
     * directly without going through the setters.
     */
    protected SocialNetworkType networkType;

    protected String socialId;

    /**
     * Private, unlike the two fields above, so subclasses reach it only through the accessors. It
     * is stored by reference with no copy.
     */
    private Collection<MUMSAttribute> networkSpecificAttributes;

    public Collection<MUMSAttribute> getNetworkSpecificAttributes() {
        return networkSpecificAttributes;
    }

    public SocialNetworkType getNetworkType() {
        return networkType;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setNetworkSpecificAttributes(Collection<MUMSAttribute> networkSpecificAttributes) {
        this.networkSpecificAttributes = networkSpecificAttributes;
    }

    public void setNetworkType(SocialNetworkType networkType) {
        this.networkType = networkType;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    /**
     * A subclass that overrides toString without calling this method drops these three fields from
     * its output.
     */
    @Override
    public String toString() {
        return "MUMSSocialRequest{" +
                "networkType=" + networkType +
                ", socialId='" + socialId + '\'' +
                ", networkSpecificAttributes=" + networkSpecificAttributes +
                '}';
    }
}

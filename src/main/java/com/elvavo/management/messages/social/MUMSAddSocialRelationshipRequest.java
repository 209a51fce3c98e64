/*
 * Carries a request to set up a relationship with another contact: the target contact, the
 * relationship type, a free text and a creation timestamp, on top of the network fields inherited
 * from the social request base. All four fields use plain accessors without checks. toString lists
 * them but leaves out the inherited fields, because it does not call the superclass version.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.MUMSSocialUserContact;
import com.elvavo.management.messages.enums.SocialUserRelationShipType;

/**
 * Defines the data structure for a request to add social relationship
 *
 */
@JsonTypeName("AddSocialRelationshipRequest")
public class MUMSAddSocialRelationshipRequest extends MUMSSocialRequest {

    private static final long serialVersionUID = 2031723101018638844L;

    /**
     * A primitive long, so an unset timestamp reads as 0 rather than null; this class does not fix
     * its unit.
     */
    private long creationTimestamp;

    private String requestText;

    private SocialUserRelationShipType requestType;

    /**
     * Stored by reference with no null check, so a request can be built and serialized without a
     * target.
     */
    private MUMSSocialUserContact targetContact;

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public String getRequestText() {
        return requestText;
    }

    public SocialUserRelationShipType getRequestType() {
        return requestType;
    }

    public MUMSSocialUserContact getTargetContact() {
        return targetContact;
    }

    public void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public void setRequestText(String requestText) {
        this.requestText = requestText;
    }

    public void setRequestType(SocialUserRelationShipType requestType) {
        this.requestType = requestType;
    }

    public void setTargetContact(MUMSSocialUserContact targetContact) {
        this.targetContact = targetContact;
    }

    @Override
    public String toString() {
        return "MUMSAddSocialRelationshipRequest{" +
                "requestText='" + requestText + '\'' +
                ", creationTimestamp=" + creationTimestamp +
                ", targetContact=" + targetContact +
                ", requestType=" + requestType +
                '}';
    }
}

/*
 * A credit request that names the user's inviter by username and carrier name. Jackson knows this
 * subtype by the name InviteMappingRequest.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Tells the credit service who invited the user.
 */
@JsonTypeName("InviteMappingRequest")
public class MCESInviteMappingRequest extends MCESRequest {
    private String inviterUsername;
    /**
     * Paired with inviterUsername, so the inviter is identified by both values together.
     */
    private String inviterCarrierName;

    public String getInviterUsername() {
        return inviterUsername;
    }

    public void setInviterUsername(String inviterUsername) {
        this.inviterUsername = inviterUsername;
    }

    public String getInviterCarrierName() {
        return inviterCarrierName;
    }

    public void setInviterCarrierName(String inviterCarrierName) {
        this.inviterCarrierName = inviterCarrierName;
    }

    /**
     * Prints only the two inviter fields and none inherited from MCESRequest.
     */
    @Override
    public String toString() {
        return "MCESInviteMappingRequest{" +
                "inviterUsername=" + inviterUsername +
                ", inviterCarrierName=" + inviterCarrierName +
                '}';
    }
}

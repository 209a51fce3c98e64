/*
 * A credit request carrying a reason string. Jackson knows this subtype by the name
 * EarnCreditRequest.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Asks for credit earned for a reason.
 */
@JsonTypeName("EarnCreditRequest")
public class MCESEarnCreditRequest extends MCESRequest {
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Lists only reason and leaves out anything inherited from MCESRequest.
     */
    @Override
    public String toString() {
        return "MCESEarnCreditRequest{" +
                "reason=" + reason +
                '}';
    }
}

/*
 * Request message naming a target user by username and carrier name, with plain accessors for
 * Jackson and a toString that quotes both values.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("RemoveRecommendationRequest")
public class MUSSRemoveRecommendationRequest extends MUSSRequest {

    private static final long serialVersionUID = -9188637280270797317L;

    /**
     * Both fields are kept as given, with no checks or defaults, so either may be null after
     * decoding.
     */
    private String targetUsername;
    private String targetCarrierName;

    public String getTargetCarrierName() {
        return targetCarrierName;
    }

    public String getTargetUsername() {
        return targetUsername;
    }

    public void setTargetCarrierName(String targetCarrierName) {
        this.targetCarrierName = targetCarrierName;
    }

    public void setTargetUsername(String targetUsername) {
        this.targetUsername = targetUsername;
    }

    /**
     * A null value prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "MUSSRemoveRecommendationRequest{" +
                "targetUsername='" + targetUsername + '\'' +
                ", targetCarrierName='" + targetCarrierName + '\'' +
                '}';
    }
}

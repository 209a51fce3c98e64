/*
 * Answer message naming the removed recommendation by username and carrier name, the same pair
 * UserDetails uses for equality. Both are plain strings, null until set.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Answer to MUSSRemoveRecommendationRequest: the user no longer recommended.
 */
@JsonTypeName("RemoveRecommendationResponse")
public class MUSSRemoveRecommendationResponse extends MUSSResponse {
    /**
     * Read together with carrierName, since UserDetails compares users on both values.
     */
    private String username;
    private String carrierName;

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

    @Override
    public String toString() {
        // Prints both values without quotes, so a null shows as the word null.
        return "MUSSRemoveRecommendationResponse{" +
                "username=" + username +
                ", carrierName=" + carrierName +
                '}';
    }
}

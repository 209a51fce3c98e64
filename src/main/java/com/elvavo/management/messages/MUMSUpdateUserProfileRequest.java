/*
 * Request message carrying the profile attributes to change; the collection is stored and returned
 * by reference, with no copying or checks.
 */
package com.elvavo.management.messages;

import com.elvavo.management.messages.dto.MUMSAttribute;
import com.fasterxml.jackson.annotation.JsonTypeName;
import java.util.Collection;

/**
 * Changes attributes of the user's profile.
 */
@JsonTypeName("UpdateUserProfileRequest")
public class MUMSUpdateUserProfileRequest extends MUMSRequest {
    /**
     * Null until set. Whatever Collection the caller passes is kept as is, so its ordering and
     * duplicate handling come from that implementation.
     */
    private Collection<MUMSAttribute> userProfile;

    public Collection<MUMSAttribute> getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(Collection<MUMSAttribute> userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String toString() {
        return "MUMSUpdateUserProfileRequest{" +
                "userProfile=" + userProfile +
                '}';
    }
}

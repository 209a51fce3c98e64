/*
 * Serializable pair identifying a person on a social network by network type and id, both plain
 * strings set through setters.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A user of a social network, by network and id.
 */
@KeepPublicClassMembers
public class MUMSSocialUserContact implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A String rather than the SocialNetworkType enum, so any text is accepted here; the enum's
     * constant name, such as FACEBOOK, is the form that enum defines for the wire.
     */
    private String socialNetworkType;
    /**
     * The class defines no equals, so two contacts with the same network and id are still
     * different objects in sets and maps.
     */
    private String socialId;

    public String getSocialNetworkType() {
        return socialNetworkType;
    }

    public void setSocialNetworkType(String socialNetworkType) {
        this.socialNetworkType = socialNetworkType;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    @Override
    public String toString() {
        return "MUMSSocialUserContact{" +
                "socialNetworkType=" + socialNetworkType +
                ", socialId=" + socialId +
                '}';
    }
}

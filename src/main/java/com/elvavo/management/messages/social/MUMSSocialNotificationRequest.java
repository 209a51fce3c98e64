/*
 * Asks to send a notification through a social network to several recipients at once, named by the
 * String ids in destSocialIds. It also carries a social name, an authorization token, a
 * notification identifier and a list of mutual friends. Both collections are kept by reference as
 * passed in, and nothing checks that they are non-null or non-empty. toString prints all five of
 * its own fields but none of the inherited base fields.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Collection;

/**
 * Defines the data structure for a request for social notification
 *
 */
@JsonTypeName("SocialNotificationRequest")
public class MUMSSocialNotificationRequest extends MUMSSocialRequest {

    private static final long serialVersionUID = -8936020609633246934L;

    private String socialName;
    private String authorizationToken;
    /**
     * Ids are Strings here, while the event share request uses a long destination id. A null or
     * empty collection is stored as it is.
     */
    private Collection<String> destSocialIds;
    private String notificationIdentifier;
    /**
     * Set separately from destSocialIds; the class does not require either collection to contain
     * the other.
     */
    private Collection<String> mutualFriends;

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public Collection<String> getDestSocialIds() {
        return destSocialIds;
    }

    public Collection<String> getMutualFriends() {
        return mutualFriends;
    }

    public String getNotificationIdentifier() {
        return notificationIdentifier;
    }

    public String getSocialName() {
        return socialName;
    }

    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public void setDestSocialIds(Collection<String> destSocialIds) {
        this.destSocialIds = destSocialIds;
    }

    public void setMutualFriends(Collection<String> mutualFriends) {
        this.mutualFriends = mutualFriends;
    }

    public void setNotificationIdentifier(String notificationIdentifier) {
        this.notificationIdentifier = notificationIdentifier;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    @Override
    public String toString() {
        return "MUMSSocialNotificationRequest{" +
                "socialName='" + socialName + '\'' +
                ", authorizationToken='" + authorizationToken + '\'' +
                ", destSocialIds=" + destSocialIds +
                ", notificationIdentifier='" + notificationIdentifier + '\'' +
                ", mutualFriends=" + mutualFriends +
                '}';
    }
}

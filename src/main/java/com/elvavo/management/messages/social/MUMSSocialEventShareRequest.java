/*
 * Asks to share an event on a social network, giving the event type, a message text and a numeric
 * destination id, beside the inherited network fields. All three use plain accessors with no
 * checks.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.enums.SocialEventType;

/**
 * Defines the data structure for a request for social event share
 *
 */
@JsonTypeName("SocialEventShareRequest")
public class MUMSSocialEventShareRequest extends MUMSSocialRequest {

    private static final long serialVersionUID = -1784606605018763820L;

    /**
     * A long, unlike the String socialId of the base class and the String ids of the notification
     * request, so callers convert between the two forms. It reads 0 when unset.
     */
    private long destSocialId;

    private String messageText;

    private SocialEventType socialEventType;

    public long getDestSocialId() {
        return destSocialId;
    }

    public String getMessageText() {
        return messageText;
    }

    public SocialEventType getSocialEventType() {
        return socialEventType;
    }

    public void setDestSocialId(long destSocialId) {
        this.destSocialId = destSocialId;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setSocialEventType(SocialEventType socialEventType) {
        this.socialEventType = socialEventType;
    }
}

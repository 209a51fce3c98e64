/*
 * Holds one MUMSPushToken as the whole answer body; Jackson fills it through the setter and
 * callers read it back through the getter unchanged.
 */
package com.elvavo.management.messages;

import com.elvavo.management.messages.dto.MUMSPushToken;
import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Answer to MUMSUpdatePushTokenRequest: the push tokens the server now holds for the device.
 */
@JsonTypeName("UpdatePushTokenResponse")
public class MUMSUpdatePushTokenResponse extends MUMSResponse {
    /**
     * A single MUMSPushToken object, not a collection; stays null until set.
     */
    private MUMSPushToken pushTokens;

    public MUMSPushToken getPushTokens() {
        return pushTokens;
    }

    public void setPushTokens(MUMSPushToken pushTokens) {
        this.pushTokens = pushTokens;
    }

    @Override
    public String toString() {
        return "MUMSUpdatePushTokenResponse{" +
                "pushTokens=" + pushTokens +
                '}';
    }
}

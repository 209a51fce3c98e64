/*
 * Location message whose body is always null, so display relies on the SDK location object
 * instead.
 */
package com.m800.uikit.model.chatmessage;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.M800MessageLocation;
import com.m800.uikit.module.ModuleManager;

public class LocationChatMessage extends ChatMessage<IM800ChatMessage> {

    M800MessageLocation location;

    public LocationChatMessage(IM800ChatMessage message, ModuleManager moduleManager) {
        super(MESSAGE_TYPE_LOCATION, message, moduleManager);

        // Read once after the base constructor returns; update does not refresh it.
        location = message.getLocation();
    }

    @Override
    protected String getBodyFromMessage(IM800ChatMessage message) {
        return null;
    }

    public M800MessageLocation getM800MessageLocation () {
        return location;
    }
}

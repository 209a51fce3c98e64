/*
 * Adds named string attributes to a chat room, which can be read one at a time or as a whole map
 * and set by name.
 */
package com.m800.sdk.chat.custom;

import java.util.Map;

/**
 * A custom chat room.
 */
public interface IM800CustomChatRoom extends com.m800.sdk.chat.IM800ChatRoom {
    String getCustomAttribute(String attributeName);

    Map<String, String> getCustomAttributes();

    void setCustomAttribute(String attributeName, String data);
}

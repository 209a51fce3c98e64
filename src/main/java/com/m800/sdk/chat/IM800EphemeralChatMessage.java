package com.m800.sdk.chat;

/**
 * A message that is removed after a given time.
 */
public interface IM800EphemeralChatMessage extends IM800ChatMessage {
    /**
     * Seconds the message lives once displayed.
     */
    long getTTL();
}

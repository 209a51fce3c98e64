package com.m800.sdk.chat;

/**
 * A text message.
 */
public interface IM800TextChatMessage extends IM800ChatMessage {
    String getText();
}

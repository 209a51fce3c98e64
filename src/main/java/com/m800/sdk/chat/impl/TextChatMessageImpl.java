/*
 * Wraps a message view as a text message whose text is read once from the stored message content
 * in the constructor.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.IM800TextChatMessage;
import com.elvavo.database.ChatMessageView;

class TextChatMessageImpl extends ChatMessageBase implements IM800TextChatMessage {
    private String text;

    TextChatMessageImpl(ChatMessageView messageView, ChatObjectMapper mapper) {
        super(messageView, mapper);
        // The text is copied at construction, so later changes to the view are not reflected in
        // getText.
        setMessageID(messageView.getChatMessage().getContent());
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Sets the value that getText returns; the constructor passes it the message content.
     */
    void setMessageID(String msgId) {
        this.text = msgId;
    }
}

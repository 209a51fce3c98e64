/*
 * Plain text message: the body is the SDK text, which the base class then passes through the link
 * parser.
 */
package com.m800.uikit.model.chatmessage;

import com.m800.sdk.chat.IM800TextChatMessage;
import com.m800.uikit.module.ModuleManager;

public class TextChatMessage extends ChatMessage<IM800TextChatMessage> {

    public TextChatMessage(IM800TextChatMessage message, ModuleManager moduleManager) {
        super(MESSAGE_TYPE_TEXT, message, moduleManager);
    }

    @Override
    protected String getBodyFromMessage(IM800TextChatMessage message) {
        return message.getText();
    }
}

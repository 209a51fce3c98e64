/*
 * Fallback for unsupported content: the body shows the content-type enum name, a line break, then
 * the message ID.
 */
package com.m800.uikit.model.chatmessage;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.uikit.module.ModuleManager;

public class UnknownChatMessage extends ChatMessage<IM800ChatMessage> {

    public UnknownChatMessage(IM800ChatMessage message, ModuleManager moduleManager) {
        super(MESSAGE_TYPE_UNKNOWN, message, moduleManager);
    }

    @Override
    protected String getBodyFromMessage(IM800ChatMessage message) {
        return message.getContentType().name() + '\n' + message.getMessageID();
    }
}

/*
 * Builds the child XML of a request that deletes the conversation history with one peer, as a
 * self-closing delete element in the archive namespace.
 */
package com.elvavo.chat.packet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Delete chat history request
 *
 */
public class DeleteConversationRequest extends ChatRequest {
    public enum Scope {
        local,
        global
    }

    private String with;
    private Scope scope;

    public DeleteConversationRequest(@Nonnull String with, @Nullable Scope scope) {
        this.with = with;
        this.scope = scope;
    }

    @Override
    @Nullable
    public String getChildElementXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        // with is always written; scope is optional, is omitted when null, and is otherwise
        // written as local or global.
        xml.halfOpenElement(ElvavoChatIQType.DELETE_CHAT_ROOM.getName())
                .xmlnsAttribute(ElvavoChatIQType.DELETE_CHAT_ROOM.getNamespace())
                .attribute("with", with)
                .optAttribute("scope", scope)
                .closeEmptyElement();

        return xml.toString();
    }
}

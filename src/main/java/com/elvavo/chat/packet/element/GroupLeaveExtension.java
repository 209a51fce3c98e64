/*
 * Builds a leave element for a group session. The session id is passed to SimpleElvavoExtension as
 * the value of its "id" attribute, and the name and namespace come from GROUP_LEAVE.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.SimpleElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import javax.annotation.Nullable;

public class GroupLeaveExtension extends SimpleElvavoExtension {
    public GroupLeaveExtension(String sessionId) {
        super(sessionId, null);
    }

    @Nullable
    @Override
    protected String getAttributeName() {
        return "id";
    }

    @Override
    public String getElementName() {
        return MessageElementType.GROUP_LEAVE.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.GROUP_LEAVE.getNamespace();
    }
}

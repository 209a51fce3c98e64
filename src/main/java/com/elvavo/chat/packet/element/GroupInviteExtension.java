/*
 * Reuses the member list and change id layout of GroupChangeRolesExtension, changing only the
 * element name and namespace to those of GROUP_INVITE.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.chat.packet.MessageElementType;

/**
 * Invites new members to the group
 */
public class GroupInviteExtension extends GroupChangeRolesExtension {
    public GroupInviteExtension(String changeId) {
        super(changeId);
    }

    @Override
    public String getElementName() {
        return MessageElementType.GROUP_INVITE.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.GROUP_INVITE.getNamespace();
    }
}

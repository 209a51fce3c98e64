/*
 * Reuses the member list and change id layout of GroupChangeRolesExtension under the GROUP_KICK
 * element name and namespace.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.chat.packet.MessageElementType;

/**
 * Kicks members out of the group
 */
public class GroupKickExtension extends GroupChangeRolesExtension {
	
	public GroupKickExtension(String changeId) {
		super(changeId);
	}

	@Override
	public String getElementName() {
		return MessageElementType.GROUP_KICK.getName();
	}

	@Override
	public String getNamespace() {
		return MessageElementType.GROUP_KICK.getNamespace();
	}

}

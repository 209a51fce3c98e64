/*
 * A ChatMember written under the GROUP_OWNER element name and namespace.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.room.ElvavoChatMemberRole;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupOwner extends ChatMember {
	
	public GroupOwner() {
	}

	@Override
	public String getElementName() {
		return MessageElementType.GROUP_OWNER.getName();
	}

	@Override
	public String getNamespace() {
		return MessageElementType.GROUP_OWNER.getNamespace();
	}
	
	/**
	 * Returns Creator whatever role the member data holds, so this class always reports that role.
	 */
	@Override
	public ElvavoChatMemberRole getRole() {
		return ElvavoChatMemberRole.Creator;
	}

	GroupOwner(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        super(xmlParser);
	}
}

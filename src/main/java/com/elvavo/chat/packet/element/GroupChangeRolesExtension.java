/*
 * Builds an outgoing element that lists group members along with a change id. Each member added
 * through addMember is written by its own toXML inside the element. Subclasses replace the element
 * name and namespace to reuse the same layout.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Changes the roles of group members.
 */
public class GroupChangeRolesExtension extends BaseElvavoExtension {
	private String changeId;
	/**
	 * A HashSet, so members that are equal under ChatMember's equals appear once, and they are
	 * written in no set order.
	 */
	private Set members = new HashSet();
	
	public GroupChangeRolesExtension(String changeId) {
		this.changeId = changeId;
	}
	
	public void addMember(ChatMember member) {
		members.add(member);
	}
	
	@Override
	public String getElementName() {
		return MessageElementType.GROUP_CHANGE_ROLES.getName();
	}

	@Override
	public String getNamespace() {
		return MessageElementType.GROUP_CHANGE_ROLES.getNamespace();
	}

	@Override
	protected void parseElement(String localName, XmlPullParser xmlParser) throws XmlPullParserException, IOException {
	}

	@Override
	public CharSequence toXML() {
		// changeId is written as the required id attribute.
		XmlStringBuilder builder = new XmlStringBuilder()
			.halfOpenElement(getElementName())
			.xmlnsAttribute(getNamespace())
			.attribute("id", changeId)
			.rightAngelBracket();
		
		for (ChatMember member : (Set<ChatMember>) members) {
			builder.append(member.toXML());
		}
		
		builder.closeElement(getElementName());
		return builder;
	}
}

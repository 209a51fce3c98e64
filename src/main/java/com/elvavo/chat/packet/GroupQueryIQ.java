/*
 * Builds a group lookup request whose only child is an empty query element carrying the group id
 * as its id attribute. Unlike the Set request classes, it sets no IQ type.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class GroupQueryIQ extends ElvavoIQ {

	private String groupId;
	
	public GroupQueryIQ(@Nonnull String groupId) {
		super();
		this.groupId = groupId;
	}

	@Override
	public String getChildElementXML() {
		final XmlStringBuilder xml = new XmlStringBuilder();
		xml.halfOpenElement(ElvavoChatIQType.GROUP_QUERY.getName());
		xml.xmlnsAttribute(ElvavoChatIQType.GROUP_QUERY.getNamespace());
		xml.attribute("id", groupId);
		xml.closeEmptyElement();
		
		return xml.toString();
	}

}

/*
 * Wraps a group properties extension as a SET IQ whose child element is that extension's XML,
 * rebuilt on each getChildElementXML call.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.packet.element.GroupPropertiesExtension;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.IQ;

public class SetPayloadIQ extends ElvavoIQ {

	private GroupPropertiesExtension element;
	
	public SetPayloadIQ(@Nonnull GroupPropertiesExtension element) {
		setType(IQ.Type.SET);
		this.element = element;
	}
	@Override
	public String getChildElementXML() {
		return element.toXML().toString();
	}
}

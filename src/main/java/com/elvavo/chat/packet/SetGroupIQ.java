/*
 * Wraps a group invite extension as a SET IQ whose child element is that extension's XML, rebuilt
 * on each getChildElementXML call.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.packet.element.GroupInviteExtension;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.IQ;

public class SetGroupIQ extends ElvavoIQ {

	private GroupInviteExtension element;
	
	public SetGroupIQ(@Nonnull GroupInviteExtension element) {
		setType(IQ.Type.SET);
		this.element = element;
	}
	@Override
	public String getChildElementXML() {
		return element.toXML().toString();
	}
}

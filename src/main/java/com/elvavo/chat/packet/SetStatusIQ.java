/*
 * Wraps a group kick extension as a SET IQ whose child element is that extension's XML, rebuilt on
 * each call.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.packet.element.GroupKickExtension;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.IQ;

public class SetStatusIQ extends ElvavoIQ {

	private GroupKickExtension element;
	
	public SetStatusIQ(@Nonnull GroupKickExtension element) {
		setType(IQ.Type.SET);
		this.element = element;
	}
	@Override
	public String getChildElementXML() {
		return element.toXML().toString();
	}
}

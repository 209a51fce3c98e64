package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.packet.element.GroupLeaveExtension;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.IQ;

/**
 * SET request whose child element is exactly the wrapped leave extension's XML.
 */
public class SetSettingsIQ extends ElvavoIQ {

	private GroupLeaveExtension element;
	
	public SetSettingsIQ(@Nonnull GroupLeaveExtension element) {
		setType(IQ.Type.SET);
		this.element = element;
	}
	@Override
	public String getChildElementXML() {
		return element.toXML().toString();
	}
}

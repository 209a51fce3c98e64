package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.packet.element.GroupSettingsExtension;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.IQ;

/**
 * SET request whose child element is exactly the wrapped settings extension's XML.
 */
public class SetSettingsIQ extends ElvavoIQ {

	private GroupSettingsExtension element;
	
	public SetSettingsIQ(@Nonnull GroupSettingsExtension element) {
		setType(IQ.Type.SET);
		this.element = element;
	}
	@Override
	public String getChildElementXML() {
		return element.toXML().toString();
	}
}

/*
 * Turns any MessageElementType into a bare element with that type's name and namespace and no
 * attribute, since getAttributeName returns null. Equality and hashing follow the wrapped type, so
 * two instances for the same type count as equal in sets and maps.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.SimpleElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nonnull;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A message extension with an element and namespace same as MessageElementType
 */
public class MessageTypeExtension extends SimpleElvavoExtension {
	private MessageElementType messageType;

	public MessageTypeExtension(MessageElementType messageType) {
		super(null, null);
		this.messageType = messageType;
	}

	public MessageElementType getMessageType() {
		return messageType;
	}
	
	@Override
	public boolean equals(Object object) {
		// Compares the wrapped types by reference; anything that is not a MessageTypeExtension,
		// null included, is unequal.
		if (object instanceof MessageTypeExtension) {
			return ((MessageTypeExtension) object).getMessageType() == getMessageType();
		}
		
		return false;
	}

	@Override
	public String getElementName() {
		return messageType.getName();
	}

	@Override
	public String getNamespace() {
		return messageType.getNamespace();
	}
	
	@Override
    public int hashCode() {
        return messageType == null ? 0 : messageType.hashCode();
    }

	/**
	 * The type is assigned before parseXML, so getElementName and getNamespace return it from the
	 * start of parsing.
	 */
	public MessageTypeExtension(@Nonnull MessageElementType messageType, XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        super(null, null);
        this.messageType = messageType;
        parseXML(xmlParser);
    }
	
    @Override
	protected String getAttributeName() {
		return null;
	}

}

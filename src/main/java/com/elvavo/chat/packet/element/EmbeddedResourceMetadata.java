/*
 * Holds a set of named attributes that describe an embedded resource. During parsing, each
 * attribute child becomes an AttributeExtension stored under its name. toXML writes them all back
 * inside one element with the EMBEDDED_RESOURCE_METADATA name and namespace.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.AttributeExtension;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Information about the embedded resource
 */
public class EmbeddedResourceMetadata extends BaseElvavoExtension {
	
	/**
	 * Keyed by attribute name; a HashMap keeps no order, so toXML may emit the attributes in any
	 * order.
	 */
	private Map attributes = new HashMap();

	public EmbeddedResourceMetadata() {
	}

	/**
	 * A second attribute with the same name replaces the first.
	 */
	public void addAttribute(AttributeExtension attribute) {
		attributes.put(attribute.getName(), attribute);
	}
	
	@Override
	public String getElementName() {
		return MessageElementType.EMBEDDED_RESOURCE_METADATA.getName();
	}

	@Override
	public String getNamespace() {
		return MessageElementType.EMBEDDED_RESOURCE_METADATA.getNamespace();
	}

	@Override
	protected void parseElement(String localName, XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		if ("attribute".equalsIgnoreCase(localName)) {
			addAttribute(new AttributeExtension(xmlParser));
		}
	}

	@Override
	public CharSequence toXML() {
		XmlStringBuilder builder = new XmlStringBuilder()
			.halfOpenElement(getElementName())
			.xmlnsAttribute(getNamespace())
			.rightAngelBracket();
		
		for (AttributeExtension attribute : (Collection<AttributeExtension>) attributes.values()) {
			builder.append(attribute.toXML());
		}
		
		builder.closeElement(getElementName());
		return builder;
	}
	
	/**
	 * Returns the map's live values view rather than a copy.
	 */
	public Collection<AttributeExtension> getAttributes() {
		return attributes.values();
	}
	
	@SneakyThrows
	EmbeddedResourceMetadata(XmlPullParser xmlParser) {
        parseXML(xmlParser);
    }

}

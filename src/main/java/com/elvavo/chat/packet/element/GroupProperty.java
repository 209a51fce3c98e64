/*
 * Represents one named group property with a value, an optional scope and an optional text body.
 * parseElement reads name, value, setOn and scope from the element's attributes and puts its text
 * into body. toXML writes name, value and scope back, and adds the body as escaped text when
 * present.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupProperty extends BaseElvavoExtension {
	public static final String SCOPE_USER = "user";
		
	private String name;
	private String value;
	private String setOn;
	private String scope;
	private String body;

	public GroupProperty(String name, String value) {
		super();
		
		this.setName(name);
		this.setValue(value);
	}
	
	/**
	 * These setters are private, so name and value can be set only by the constructor and parsing,
	 * and setOn only by parsing.
	 */
	private void setSetOn(String setOn) {
		this.setOn = setOn;
	}

	private void setName(String name) {
		this.name = name;
	}

	private void setValue(String value) {
		this.value = value;
	}

	public String getBody() {
		return body;
	}

	@Override
	public String getElementName() {
		return MessageElementType.GROUP_PROPERTY.getName();
	}

	public String getName() {
		return name;
	}
	
	@Override
	public String getNamespace() {
		return MessageElementType.GROUP_PROPERTY.getNamespace();
	}

	public String getScope() {
		return scope;
	}

	public String getSetOn() {
		return setOn;
	}
	
	public String getValue() {
		return value;
	}

	@Override
	protected void parseElement(String localName, XmlPullParser parser) throws XmlPullParserException, IOException {
		// Only the element with this class's own name is read, compared case-insensitively. The
		// attribute reads come before parseElementText, which consumes the element's content.
		if (getElementName().equalsIgnoreCase(localName)) {
			setName(parser.getAttributeValue(null, "name"));
			setValue(parser.getAttributeValue(null, "value"));
			setSetOn(parser.getAttributeValue(null, "setOn"));
			setScope(parser.getAttributeValue(null, "scope"));
			setBody(PacketParserUtils.parseElementText(parser));
		}
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
	
	@Override
	public CharSequence toXML() {
		// name and value are written as plain attributes and scope only when non-null; setOn is
		// parsed but not written.
		XmlStringBuilder builder = new XmlStringBuilder()
			.halfOpenElement(getElementName())
			.xmlnsAttribute(getNamespace())
			.attribute("name", getName())
			.attribute("value", getValue())
			.optAttribute("scope", getScope());
		
		String body = getBody();
		
        // A null or empty body gives a self-closing element with no text and no end tag.
        if (body == null || body.isEmpty()) {
            builder.closeEmptyElement();
        } else {
            builder.rightAngelBracket()
            	.escape(getBody())
                .closeElement(getElementName());
        }
        return builder;
	}
	
	GroupProperty(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        super(xmlParser);
	}
}

/*
 * Holds an identity element with "id" and "type" attributes and a text body, filled either through
 * the setters or by parsing. parseElement accepts only the element's own tag: it reads both
 * attributes and the text body, and logs any other tag name. toXML writes the same three values
 * back under the ELVAVO_IDENTITY name and namespace.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.Log;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.utils.ElvavoStringUtils;

import java.io.IOException;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ElvavoIdentityElement extends BaseElvavoExtension {
    private static final String logTag = "t";

    private String identityId;
    private ElvavoChatType chatType;
    private String content;

    public ElvavoIdentityElement() {
    }

    public String getIdentityId() {
        return identityId;
    }

    public ElvavoChatType getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getElementName() {
        return MessageElementType.ELVAVO_IDENTITY.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.ELVAVO_IDENTITY.getNamespace();
    }

    @Override
    protected void parseElement(String elementName, XmlPullParser parser) throws XmlPullParserException, IOException {
        if (getElementName().equalsIgnoreCase(elementName)) {
            setIdentityId(parser.getAttributeValue(null, "id"));
            // ElvavoChatType.valueOf receives the raw type attribute; a missing or unknown chat type
            // name leaves chatType null.
            setChatType(parser.getAttributeValue(null, "type"));
            // The text from nextText is unescaped once more, so "a&amp;b" returned by the parser
            // is stored as "a&b"; toXML escapes it again on output.
            setContent(ElvavoStringUtils.unescapeXml(parser.nextText()));
        } else {
            Log.e(logTag, "Not supported xml tag:" + elementName);
        }
    }

    @Override
    public CharSequence toXML() {
        // Writes <name xmlns="ns" id="..." type="...">content</name>. attribute() is given the
        // enum itself, so the enum's string form becomes the "type" value.
        XmlStringBuilder xml = new XmlStringBuilder().halfOpenElement(getElementName()).xmlnsAttribute(getNamespace())
            .attribute("id", getIdentityId())
            .attribute("type", getChatType())
            .rightAngelBracket()
            .escape(getContent())
            .closeElement(getElementName());
        return xml;
    }

    public ElvavoIdentityElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setChatType(String chatType) {
        // This check is needed because Enum.valueOf throws NullPointerException, not
        // IllegalArgumentException, on a null name, and the catch below would not handle that.
        if (chatType == null) {
            this.chatType = null;
            return;
        }
        try {
            this.chatType = ElvavoChatType.valueOf(chatType);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "Unknown chat type:" + chatType);
            this.chatType = null;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }
    
}

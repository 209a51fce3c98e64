/*
 * Parses an interaction element that wraps a full message stanza. The element's own tag supplies a
 * "with" attribute. A nested message tag is parsed by Smack's PacketParserUtils, and "with" is
 * stored as that message's thread. toXML produces no output.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.Log;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InteractionElement extends BaseElvavoExtension {
    private static final String logTag = "s";

    private Message message;
    private String with;

    public InteractionElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }

    @Override
    public String getElementName() {
        return MessageElementType.INTERACTION.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.INTERACTION.getNamespace();
    }

    @Override
    protected void parseElement(String tagName, XmlPullParser parser) throws XmlPullParserException, IOException {
        if (tagName.equalsIgnoreCase(MessageElementType.INTERACTION.getName())) {
            // This must be read before the nested message is reached; a message met first gets a
            // null thread.
            with = parser.getAttributeValue(null, "with");
        } else if (tagName.equalsIgnoreCase("message")) {
            try {
                message = PacketParserUtils.parseMessage(parser);
                message.setThread(with);
            } catch (Exception e) {
                Log.e(logTag, "Failed to parse message", e);
            }
        }
    }

    @Override
    public CharSequence toXML() {
        return null;
    }
}

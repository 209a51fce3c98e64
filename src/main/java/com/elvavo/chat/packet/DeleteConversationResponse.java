/*
 * Parses a delete reply by walking an XmlPullParser from its current event to the closing delete
 * tag or the document end, keeping the with attribute.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteConversationResponse extends ElvavoIQ {
    private String with;

    DeleteConversationResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (true) {
            // The current event is checked before parser.next(), so a parser already sitting on
            // the delete start tag still has its attribute read.
            final int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG){
                final String name = parser.getName();

                if (ElvavoChatIQType.DELETE_CHAT_ROOM.getName().equalsIgnoreCase(name)) {
                    with = parser.getAttributeValue(null, "with");
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                final String name = parser.getName();

                // Elements are matched by name only and case is ignored; the namespace is not
                // checked, and the parser is left on the closing tag.
                if (ElvavoChatIQType.DELETE_CHAT_ROOM.getName().equalsIgnoreCase(name)) {
                    break;
                }
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            parser.next();
        }
    }
}

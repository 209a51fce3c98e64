/*
 * Parses a group reply from an XmlPullParser, taking the id and numeric version attributes of the
 * group element and stopping at its closing tag or at the document end.
 */
package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupResponse extends ElvavoIQ {
    private String id;
    /**
     * Stays 0 when no group element is seen, and becomes -1 when the version attribute is missing
     * or is not a number.
     */
    private long version;

    public GroupResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (true) {
            final int type = parser.getEventType();
            if (type == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if (ElvavoChatIQType.GROUP.getName().equalsIgnoreCase(name)) {
                    id = parser.getAttributeValue(null, "id");
                    final String ver = parser.getAttributeValue(null, "version");
                    try {
                        // Long.parseLong throws NumberFormatException for null as well, so a group
                        // element without a version also yields -1; "12" yields 12.
                        version = Long.parseLong(ver);
                    } catch (NumberFormatException e) {
                        // Ignore the errors, Just-In-Case the data format corrupted
                        version = -1;
                    }
                }
            } else if (type == XmlPullParser.END_TAG) {
                if (ElvavoChatIQType.GROUP.getName().equalsIgnoreCase(parser.getName())) {
                    break;
                }
            } else if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            parser.next();
        }
    }

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }
}

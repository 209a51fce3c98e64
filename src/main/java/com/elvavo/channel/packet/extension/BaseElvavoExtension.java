/*
 * Base for extensions built either empty or from a parser that sits on their start tag. parseXML
 * drives the parser through the element, and each subclass picks out its data in parseElement.
 */
package com.elvavo.channel.packet.extension;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseElvavoExtension implements ElvavoExtension
{
    protected BaseElvavoExtension() {}

    /**
     * Parsing runs inside this super constructor, before the subclass's field initializers. A
     * subclass field with an initializer is reset after parsing, and anything stored in it during
     * parsing is lost.
     */
    protected BaseElvavoExtension(final XmlPullParser parser) throws XmlPullParserException, IOException {
        parseXML(parser);
    }

    // Walks the parser up to the end tag of this element, handing every start tag to parseElement.
    public void parseXML(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final String elementName = getElementName();
        // If the parser is not on this element's tag (compared case-insensitively), the method
        // returns without moving the parser.
        if (!elementName.equalsIgnoreCase(parser.getName())) {
            return;
        }

        while (true) {
            int eventType = parser.getEventType();

            String localName = parser.getName();

            if (eventType == XmlPullParser.START_TAG) {
                // localName was read before this call. If the handler consumes this element's own
                // text and stops on its end tag, the check below matches and the loop ends.
                parseElement(localName, parser);
                // The event type is read again because handlers such as nextText or
                // parseElementText move the parser, often onto the child's end tag.
                eventType = parser.getEventType();
            }

            // END_DOCUMENT also stops the loop, so a truncated stream cannot make it run forever.
            if ((eventType == XmlPullParser.END_TAG && elementName.equalsIgnoreCase(localName)) ||
                    (eventType == XmlPullParser.END_DOCUMENT))
            {
                break;
            }

            parser.next();
        }
    }

    protected abstract void parseElement(final String localName, final XmlPullParser parser) throws XmlPullParserException, IOException;
}

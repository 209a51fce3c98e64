/*
 * The result set management "set" element used for paging. Requests are built with max, before and
 * after cursors and a filter, and toXML writes those. Answers are parsed for max, first, last and
 * count, so the parsed fields and the written fields are different sets apart from max.
 */
package com.elvavo.channel.packet.extension;

import java.io.IOException;

import javax.annotation.Nonnegative;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultSetExtension extends BaseElvavoExtension
{
    private String after;
    private String before;
    private String filter;

    private String first;
    private String last;
    private String count;

    /**
     * A max of 0 or less is left out of the output; a parsed max that is not a number is stored as
     * -1.
     */
    private int max;

    public ResultSetExtension(@Nonnegative int max) {
        this.max = max;
    }

    public void setAfter(final String after) {
        this.after = after;
    }

    public void setBefore(final String before) {
        this.before = before;
    }

    public void setFilter(final String filter) {
        this.filter = filter;
    }

    /**
     * Id of the last item of the page, filled by parsing; null when the answer had none.
     */
    public String getLast() {
        return last;
    }

    @Override
    public String getElementName()
    {
        return "set";
    }

    @Override
    public String getNamespace()
    {
        return "http://jabber.org/protocol/rsm";
    }

    public ResultSetExtension(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        super(parser);
    }

    @Override
    protected void parseElement(String localName, XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // parseElementText reads the child's text and leaves the parser on that child's end tag.
        // Child names are matched case-insensitively.
        if ("max".equalsIgnoreCase(localName)) {
            final String max = PacketParserUtils.parseElementText(parser);
            try {
                this.max = Integer.parseInt(max);
            } catch (final NumberFormatException ex) {
                this.max = -1;
            }
        } else if ("first".equalsIgnoreCase(localName)) {
            this.first = PacketParserUtils.parseElementText(parser);
        } else if ("last".equalsIgnoreCase(localName)) {
            this.last = PacketParserUtils.parseElementText(parser);
        } else if ("count".equalsIgnoreCase(localName)) {
            this.count = PacketParserUtils.parseElementText(parser);
        }
    }

    @Override
    public CharSequence toXML()
    {
        final XmlStringBuilder xml = new XmlStringBuilder()
                .halfOpenElement(getElementName()).xmlnsAttribute(getNamespace())
                .rightAngelBracket();

        // For example, max 20 writes <max>20</max>, while max 0 writes no max child.
        if (this.max > 0) {
            xml.element("max", String.valueOf(max));
        }

        if (before != null) {
            // The same filter attribute goes on both before and after when set. The cursor text is
            // appended as given.
            xml.halfOpenElement("before").optAttribute("filter", filter).rightAngelBracket().append(this.before).closeElement("before");
        }

        if (after != null) {
            xml.halfOpenElement("after").optAttribute("filter", filter).rightAngelBracket().append(this.after).closeElement("after");
        }

        // The children always come out in the order max, before, after, and each one is optional.
        return xml.closeElement(getElementName());
    }
}

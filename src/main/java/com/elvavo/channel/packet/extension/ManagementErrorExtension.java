/*
 * A "management-error" element in the management namespace, carrying a numeric code and a name as
 * attributes. A code of -1 stands for a missing or unreadable code.
 */
package com.elvavo.channel.packet.extension;

import java.io.IOException;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ManagementErrorExtension extends BaseElvavoExtension
{
    private int code;
    private String name;

    public ManagementErrorExtension() {
        // -1 marks "no code" until a code is set or parsed.
        code = -1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getElementName()
    {
        return "management-error";
    }

    @Override
    public String getNamespace()
    {
        return "jabber:iq:elvavo:management";
    }

    public ManagementErrorExtension(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        super(parser);
    }

    @Override
    protected void parseElement(final String localName, final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (this.getElementName().equalsIgnoreCase(localName))
        {
            final String name = parser.getAttributeValue(null, "name");
            setName(name);

            // A missing code attribute makes parseInt(null) throw NumberFormatException, and so
            // does "abc"; both give -1, while "404" gives 404. The catch takes any Exception.
            try{
                final String code = parser.getAttributeValue(null, "code");
                setCode(Integer.parseInt(code));
            } catch ( 	Exception e) {
                setCode(-1);
            }
        }
    }

    @Override
    public CharSequence toXML()
    {
        final XmlStringBuilder xml = new XmlStringBuilder()
                .halfOpenElement(getElementName()).xmlnsAttribute(getNamespace())
                .attribute("code", String.valueOf(getCode()))
                .attribute("name", getName())
                .closeEmptyElement();

        return xml;
    }
}

/*
 * An "attribute" element with a null namespace, whose "name" attribute holds a name and whose text
 * holds the value. Escaping, parsing and writing come from SimpleElvavoExtension.
 */
package com.elvavo.channel.packet.extension;

import java.io.IOException;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttributeExtension extends SimpleElvavoExtension
{
    private static final String NAMESPACE = null;

    /**
     * The first argument is stored as the value of the "name" attribute, because getAttributeName
     * returns "name".
     */
    public AttributeExtension(final String attributeName, final String value) {
        super(attributeName, value);
    }

    public AttributeExtension(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        super(parser);
    }

    /**
     * Returns the "name" attribute's value, not the element name.
     */
    public String getName() {
        return getAttributeValue();
    }

    @Override
    @Nullable
    protected String getAttributeName() {
        return "name";
    }

    @Override
    public String getElementName()
    {
        return "attribute";
    }

    @Override
    public String getNamespace()
    {
        return NAMESPACE;
    }
}

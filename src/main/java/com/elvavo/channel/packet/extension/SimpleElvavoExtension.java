/*
 * Reads and writes one element's text and an optional attribute. Subclasses name the element, the
 * namespace and the attribute, and decide through escapeValue whether the text is escaped. Parsing
 * and writing apply the same escaping choice, so a value keeps its form across a round trip.
 */
package com.elvavo.channel.packet.extension;

import com.elvavo.utils.ElvavoStringUtils;

import java.io.IOException;

import javax.annotation.Nullable;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One element with an optional attribute and a text value. The attributeValue field holds the
 * attribute's value, while getAttributeName() supplies the attribute's name.
 */
public abstract class SimpleElvavoExtension extends BaseElvavoExtension
{
    private String attributeValue;
    private String value;

    /**
     * setValue may be overridden (SimpleElvavoJsonExtension does this), and the override runs
     * inside this constructor.
     */
    protected SimpleElvavoExtension(@Nullable final String attributeValue, @Nullable final String value) {
        super();
        setAttributeValue(attributeValue);
        setValue(value);
    }

    protected SimpleElvavoExtension(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        super(parser);
    }

    /**
     * A null name means the element has no attribute; parsing then skips it and toXML writes none.
     */
    protected abstract @Nullable String getAttributeName();

    private void setAttributeValue(final String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public @Nullable String getAttributeValue() {
        return this.attributeValue;
    }

    public @Nullable String getValue() {
        return this.value;
    }

    @Override
    protected void parseElement(String localName, XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (this.getElementName().equalsIgnoreCase(localName))
        {
            if (getAttributeName() != null) {
                setAttributeValue(parser.getAttributeValue(null, getAttributeName()));
            }

            // parseElementText consumes this element's text and leaves the parser on its end tag,
            // which the base loop then recognizes to stop.
            String value = PacketParserUtils.parseElementText(parser);
            if (escapeValue()) {
                // Mirrors the escape call in toXML, so a subclass that turns escapeValue off gets
                // its text back untouched.
                value = ElvavoStringUtils.unescapeXml(value);
            }

            setValue(value);
        }
    }

    protected void setValue(@Nullable final String value) {
        this.value = value;
    }

    @Override
    public CharSequence toXML()
    {
        final XmlStringBuilder xml = new XmlStringBuilder()
                .halfOpenElement(getElementName()).xmlnsAttribute(getNamespace());

        String elementName = this.getElementName();
        if (elementName != null && !elementName.isEmpty()) {
            // optAttribute writes nothing while the attribute value is null.
            xml.optAttribute(getAttributeName(), getAttributeValue());
        }

        // A null value and an empty value both give a self-closing element, so after a round trip
        // they cannot be told apart.
        if (this.value == null || this.value.isEmpty()) {
            xml.closeEmptyElement();
        } else {
            xml.rightAngelBracket();

            if (escapeValue()) {
                xml.escape(this.value);
            } else {
                xml.append(this.value);
            }
            xml.closeElement(this.getElementName());
        }

        return xml;
    }

    /**
     * Subclasses that return false must supply text that is already valid XML.
     */
    protected boolean escapeValue() {
        return true;
    }
}

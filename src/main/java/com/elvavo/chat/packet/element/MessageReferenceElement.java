/*
 * Links a message to the one before it by carrying a current and a previous message id. These go
 * in the "id" and "prevId" attributes of an empty RECORD element. Values come from the
 * two-argument constructor or from parsing, which reads both attributes from the element's own tag
 * only.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nullable;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageReferenceElement extends BaseElvavoExtension {
    /* The id of the current message */
    private String currentId;
    /* The id of the previous message */
    private String previousId;

    public MessageReferenceElement(@Nullable String currentId, @Nullable String prevId) {
        this.currentId = currentId;
        this.previousId = prevId;
    }

    public String getCurrentId() {
        return currentId;
    }

    public String getPreviousId() {
        return previousId;
    }

    @Override
    public String getElementName() {
        return MessageElementType.RECORD.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.RECORD.getNamespace();
    }

    @Override
    protected void parseElement(String elementName, XmlPullParser parser) throws XmlPullParserException, IOException {
        if (getElementName().equalsIgnoreCase(elementName)) {
            // An absent attribute gives null here, and toXML then omits it.
            currentId = parser.getAttributeValue(null, "id");
            previousId = parser.getAttributeValue(null, "prevId");
        }
    }

    @Override
    public CharSequence toXML() {
        // Produces a self-closing element. For currentId "m2" and previousId "m1" it writes <name
        // xmlns="ns" id="m2" prevId="m1"/>; with both null, only the name and namespace remain.
        XmlStringBuilder xml = new XmlStringBuilder().halfOpenElement(getElementName()).xmlnsAttribute(getNamespace())
            .optAttribute("id", currentId)
            .optAttribute("prevId", previousId)
            .closeEmptyElement();
        return xml;
    }

    public MessageReferenceElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }
}

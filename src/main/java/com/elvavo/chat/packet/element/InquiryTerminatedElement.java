/*
 * Represents an inquiry-terminated marker that can only be built from a parser, with its name and
 * namespace taken from INQUIRY_TERMINATED.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.SimpleElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InquiryTerminatedElement extends SimpleElvavoExtension {

    public InquiryTerminatedElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }

    @Override
    public String getElementName() {
        return MessageElementType.INQUIRY_TERMINATED.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.INQUIRY_TERMINATED.getNamespace();
    }

    @Nullable
    @Override
    protected String getAttributeName() {
        // Returning null declares that the element carries no named attribute, unlike the receipt
        // and tag elements, which use "id" or "tags".
        return null;
    }
}

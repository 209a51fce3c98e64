/*
 * Wraps a single-attribute element whose name and namespace come from
 * MessageElementType.CUSTOM_JOINED; the superclass does the parsing, and getAddress reads the
 * attribute named by getAttributeName.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.SimpleElvavoJsonExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomJoinedExtension extends SimpleElvavoJsonExtension {

    public CustomJoinedExtension(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        super(xmlParser);
    }
    
    /**
     * Returns the value stored under the "address" attribute that getAttributeName reports below.
     */
    public String getAddress() {
        return getAttributeValue();
    }

    @Override
    @Nullable
    protected String getAttributeName() {
        return "address";
    }

    @Override
    public String getElementName() {
        return MessageElementType.CUSTOM_JOINED.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.CUSTOM_JOINED.getNamespace();
    }
}

/*
 * Models a receipt element whose name and namespace come from the MessageElementType passed in.
 * The referenced message id is carried through SimpleElvavoExtension as the single "id" attribute.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.SimpleElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nonnull;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DisplayedReceiptElement extends SimpleElvavoExtension {
    private MessageElementType elementType;

    public DisplayedReceiptElement(@Nonnull MessageElementType elementType) {
        super(null, null);
        this.elementType = elementType; 
    }

    /**
     * Get reference id to the referenced message.
     *
     * @return id.
     */
    public String getIdValue() {
        return getAttributeValue();
    }
    
    @Nonnull
    @Override
    protected String getAttributeName() {
        return "id";
    }

    /**
     * Both the element name and the namespace are read from elementType, so one class serves every
     * receipt type it is built with.
     */
    @Override
    public String getElementName() {
        return elementType.getName();
    }

    @Override
    public String getNamespace() {
        return elementType.getNamespace();
    }

    public DisplayedReceiptElement(@Nonnull MessageElementType elementType, @Nonnull String id) {
        super(id, null);
        this.elementType = elementType;
    }

    public DisplayedReceiptElement(@Nonnull MessageElementType elementType, XmlPullParser parser) throws XmlPullParserException, IOException {
        super(null, null);
        // Assigned before parseXML, so any getElementName or getNamespace call made during parsing
        // finds the element type set rather than null.
        this.elementType = elementType;
        parseXML(parser);
    }
}

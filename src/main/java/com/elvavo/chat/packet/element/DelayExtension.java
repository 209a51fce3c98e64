/*
 * Carries the timestamp of a delayed message as the single "stamp" attribute of the XMPP_DELAY
 * element; parsing is left to the superclass constructor, which receives the parser as is.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.SimpleElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nonnull;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DelayExtension extends SimpleElvavoExtension {

	public DelayExtension(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        super(xmlParser);
    }
    
    /**
     * Gives back the raw attribute text unchanged; no date parsing happens here.
     */
    public String getStamp() {
    	return getAttributeValue();
    }

    @Override
    @Nonnull
    protected String getAttributeName() {
        return "stamp";
    }

    @Override
    public String getElementName() {
        return MessageElementType.XMPP_DELAY.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.XMPP_DELAY.getNamespace();
    }
	
}

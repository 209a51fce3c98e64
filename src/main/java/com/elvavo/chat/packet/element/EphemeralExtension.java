/*
 * Marks a message as expiring by carrying its time to live as the single "ttl" attribute of the
 * EPHEMERAL element. The extension can be built from an int or parsed from XML through the
 * superclass.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.SimpleElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EphemeralExtension extends SimpleElvavoExtension {

    public EphemeralExtension(int ttl) {
        super(String.valueOf(ttl), null);
    }

    /**
     * Parses the stored attribute text back to an int; null or non-numeric text yields -1, e.g.
     * "60" gives 60 and "soon" gives -1.
     */
    public int getTtl() {
        int result = -1;
        try {
            result = Integer.valueOf(getAttributeValue());
        } catch (Exception e) {
            // not a number; -1 is returned
        }
        return result;
    }

    @Override
    @Nullable
    protected String getAttributeName() {
        return "ttl";
    }

    @Override
    public String getElementName() {
        return MessageElementType.EPHEMERAL.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.EPHEMERAL.getNamespace();
    }

    public EphemeralExtension(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        super(xmlParser);
    }
}

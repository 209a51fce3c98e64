package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.SimpleElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.utils.ElvavoStringUtils;

import java.io.IOException;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This element represents the nick name of a chat member
 */
public class NickElement extends SimpleElvavoExtension {
    
    /**
     * The nick is held as element text; no attribute is used.
     */
    public NickElement(@Nullable String nick) {
        super(null, nick);
    }
    
    /**
     * Unescaping applies to any held value, so a nick passed to the constructor is also unescaped
     * when read back, e.g. "a&amp;b" becomes "a&b".
     */
    public String getNick() {
        return ElvavoStringUtils.unescapeXml(getValue());
    }
    
    @Override
    public String getElementName() {
        return MessageElementType.XMPP_NICK.getName();
    }


    @Override
    public String getNamespace() {
        return MessageElementType.XMPP_NICK.getNamespace();
    }

    public NickElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }

    @Nullable
    @Override
    protected String getAttributeName() {
        return null;
    }
}

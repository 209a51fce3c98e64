/*
 * A presence note element in its own namespace that carries only text and no attribute. The
 * inherited escapeValue is true, so the text is escaped when written and unescaped when parsed.
 */
package com.elvavo.channel.packet.extension;

import java.io.IOException;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NoteExtension extends SimpleElvavoExtension
{
    public NoteExtension(@Nullable final String note) {
        // A null or empty note is written as a self-closing element.
        super(null, note);
    }

    public String getNote() {
        return getValue();
    }

    @Override
    public String getElementName()
    {
        return "note";
    }

    @Override
    public String getNamespace()
    {
        return "urn:elvavo:xmpp:presence:note";
    }

    @Override
    @Nullable
    protected String getAttributeName() {
        return null;
    }

    public NoteExtension(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        super(parser);
    }
}

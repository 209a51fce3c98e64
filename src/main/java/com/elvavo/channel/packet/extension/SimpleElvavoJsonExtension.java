/*
 * Carries raw JSON as the element's text, wrapped in CDATA and written without escaping. Every
 * path that sets the value goes through setJson, whether from the constructor, from parsing or
 * from a caller, so json and the wrapped value stay in step.
 */
package com.elvavo.channel.packet.extension;

import android.text.TextUtils;

import java.io.IOException;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SimpleElvavoJsonExtension extends SimpleElvavoExtension
{
    /**
     * This field has no initializer, so JSON stored while the base constructor parses is kept.
     */
    private String json;

    public SimpleElvavoJsonExtension(@Nullable final String attributeName, @Nullable final String value) {
        // The value is passed as null here and then set through setJson, which builds the CDATA
        // form. The attributeName argument is stored as the attribute value.
        super(attributeName, null);
        setJson(value);
    }

    public SimpleElvavoJsonExtension(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        super(parser);
    }

    public final String getJson() {
        return this.json;
    }

    public final void setJson(@Nullable final String json) {
        this.json = json;
        // Null or empty JSON clears the value, which gives a self-closing element.
        if (TextUtils.isEmpty(this.json)) {
            super.setValue(null);
        } else {
            // Wrap in CDATA, splitting any "]]>" so it cannot end the section early
            super.setValue("<![CDATA[" + this.json.replace("]]>", "]]]]><![CDATA[>") + "]]>");
        }
    }

    @Override
    protected final void setValue(@Nullable final String value) {
        // Parsed text arrives here and is treated as JSON. For example, {"a":1} becomes json
        // {"a":1} and the value <![CDATA[{"a":1}]]>.
        this.setJson(value);
    }

    @Override
    protected boolean escapeValue() {
        return false;
    }
}

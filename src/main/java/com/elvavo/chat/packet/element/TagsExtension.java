package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.SimpleElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nonnull;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The tag(s) of a message.
 */
public class TagsExtension extends SimpleElvavoExtension {
    /** Extension tag to describe contents containing a message location share. */
    public static final String TAG_LOCATN_SHARE = "MALocationShare";

    /**
     * Constructor.
     *
     * @param value tag.
     */
    public TagsExtension(String value) {
        // The tags are carried as the element value; the "tags" attribute name has no value set
        // here.
        super(null, value);
    }

    /**
     * Create and initialize a TagsExtension carrying the location share tag.
     *
     * @return a TagsExtension.
     */
    public static TagsExtension createLocationShare() {
        return new TagsExtension(TAG_LOCATN_SHARE);
    }

    /**
     * Get tag(s) value.
     *
     * @return tag(s) value.
     */
    public String getTagList() {
        return getValue();
    }

    /**
     * Determine if system tag exist.
     *
     * @return <code>true<code> if present, <code>false</code> otherwise.
     */
    public boolean hasSystemTag() {
        String tag = getTagList();
        // Plain substring test, case-sensitive: "notifications" or "nosystem" also count. This
        // differs from hasLocationShareTag, which matches whole comma-separated tokens.
        return tag != null && (tag.contains("system") || tag.contains("notification"));
    }

    /**
     * Determine if notification push tag exist.
     *
     * @return <code>true<code> if present, <code>false</code> otherwise.
     */
    public boolean hasNoPushTag() {
        String tag = getTagList();
        // Any tag containing nopush matches, case-sensitively, e.g. "nopushall" too.
        return tag != null && tag.contains("nopush");
    }

    /**
     * Determine if this extension has a tag for location share.
     *
     * @return <code>true</code> if present, <code>false</code>otherwise.
     */
    public boolean hasLocationShareTag() {
        if (getTagList() == null || getTagList().length() <= 0)
            return false;

        // Tokens are not trimmed, so "a, MALocationShare" does not match because of the space;
        // case is ignored.
        final String[] tags = getTagList().split(",");
        for (final String tag : tags) {
            if (TAG_LOCATN_SHARE.equalsIgnoreCase(tag)) {
                return true;
            }
        }

        return false;
    }

    @Nonnull
    @Override
    protected String getAttributeName() {
        return "tags";
    }

    @Override
    public String getElementName() {
        return MessageElementType.TAGS.getName();
    }

    @Override
    public String getNamespace() {
        return MessageElementType.TAGS.getNamespace();
    }

    public TagsExtension(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }
}

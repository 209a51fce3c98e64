/*
 * Holds the text, location and tags of an outgoing message and writes the fields that are set into
 * an ElvavoMessage. Instances come from a builder: setters fill a single content object, and build
 * runs onValidate and then hands the object out, leaving the builder empty.
 */
package com.elvavo.chat.outgoing;

import androidx.annotation.Nullable;

import com.m800.sdk.chat.M800MessageLocation;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.packet.element.TagsExtension;

/**
 * The M800 Message Content container class.
 */
public class M800MessageContent implements OutgoingSender.MessageContent {

    protected String mText;
    protected M800MessageLocation mLocation;
    protected TagsExtension mTags;

    protected M800MessageContent() {
    }

    public String getText() {
        return mText;
    }

    public M800MessageLocation getLocation() {
        return mLocation;
    }

    @Override
    public void applyContentToMessage(final ElvavoMessage message, final OutgoingComponents components) {

        // Only non-null fields are written, so unset parts leave the message unchanged.
        if (mText != null) {
            message.setBody(mText);
        }

        if (mLocation != null) {
            message.setLocation(mLocation.getLatitude(), mLocation.getLongitude());
        }

        if (mTags != null) {
            message.addMessageElement(mTags);
        }
    }

    /**
     * Any content with a location counts as not text-only, even when it also has text.
     */
    @Override
    public boolean isTextOnly() {
        return mLocation == null;
    }

    public static abstract class ContentBuilderBase<Content extends M800MessageContent,
            Builder extends ContentBuilderBase> {

        protected Content mContent;

        public ContentBuilderBase(Content content) {
            mContent = content;
        }

        public Builder setText(@Nullable String text) {
            mContent.mText = text;
            // The unchecked cast returns the concrete builder type, so chained calls keep subclass
            // methods.
            return (Builder) this;
        }

        public Builder setLocation(@Nullable M800MessageLocation location) {
            mContent.mLocation = location;
            return (Builder) this;
        }

        /**
         * A builder yields one object: a second build call finds mContent null and throws
         * IllegalStateException.
         */
        public Content build() {
            if (mContent == null) {
                throw new IllegalStateException();
            }
            onValidate();
            Content content = mContent;
            mContent = null;
            return content;
        }

        protected void onValidate() {
        }
    }

    public static class Builder extends ContentBuilderBase<M800MessageContent, Builder> {

        public Builder() {
            super(new M800MessageContent());
        }

        @Override
        protected void onValidate() {
            super.onValidate();

            // Text may be omitted only for a location share, which gets the fixed text and
            // location-share tags. Text plus location keeps the given text and adds no tags.
            if (mContent.mText == null) {
                if (mContent.mLocation == null) {
                    throw new NullPointerException(
                            "Either text or location must be defined.");
                } else {
                    mContent.mText = "Shared a location";
                    mContent.mTags = TagsExtension.createLocationShare();
                }
            }
        }
    }
}

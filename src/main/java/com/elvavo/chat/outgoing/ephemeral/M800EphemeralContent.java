package com.elvavo.chat.outgoing.ephemeral;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.ContentDefaults;
import com.elvavo.chat.outgoing.M800MessageContent;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.OutgoingComponents;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EphemeralExtension;

/**
 * Content for a single image message with a time to live. Instances come only from Builder, whose
 * onValidate requires an image source and a non-negative TTL.
 */
public class M800EphemeralContent extends M800MessageContent {

    private M800Source imageSource;

    private int ttl;

    private M800EphemeralContent() {
    }

    @Override
    public void applyContentToMessage(ElvavoMessage message, OutgoingComponents components) {
        super.applyContentToMessage(message, components);

        ContentDefaults defaults = components.getContentDefaults();

        // This content type is what makes EphemeralMessageSender.canHandle accept the message.
        message.setContentType(IM800Message.MessageContentType.ephemeral);
        message.setLocalPathForMedia(imageSource.getPath());

        // Data is left unset here; EphemeralMessageSender.prepareToDeliver fills it with the
        // encoded image.
        EmbeddedData embeddedData = new EmbeddedData();
        embeddedData.setCid(defaults.getTempId());
        embeddedData.setMaxAge(defaults.getCacheTime());
        embeddedData.setType(defaults.getMimeType());
        message.setEmbeddedData(embeddedData);

        // The TTL goes both into the outgoing extension and into the stored media data.
        message.addExtension(new EphemeralExtension(ttl));

        // Save TTL to the message's media data
        message.getMediaData().setTtl(ttl);
    }

    /**
     * Get ephemeral image source.
     *
     * @return Image source passed to ephemeral message.
     */
    public M800Source getImageSource() {
        return imageSource;
    }

    /**
     * Get ephemeral message TTL.
     *
     * @return TTL set to the message.
     */
    public int getTTL() {
        return ttl;
    }

    @Override
    public boolean isTextOnly() {
        return false;
    }

    public static class Builder extends ContentBuilderBase<M800EphemeralContent, Builder> {
        public Builder() {
            super(new M800EphemeralContent());
        }

        @Override
        protected void onValidate() {
            super.onValidate();
            Preconditions.checkNotNull(mContent.imageSource);

            // Zero passes. Only negative values are rejected, and an unset TTL stays 0.
            if (mContent.ttl < 0) {
                throw new IllegalArgumentException("TTL cannot be negative number.");
            }
        }

        /**
         * Sets the image source to be sent.
         *
         * @param imageSource the image source to be sent, otherwise {@code NullPointerException} will be thrown.
         * @return     this {@code Builder}.
         */
        public Builder setImageSource(@NonNull M800Source imageSource) {
            mContent.imageSource = imageSource;
            return this;
        }

        /**
         * Sets the TTL of message after message has been seen.
         *
         * @param ttl the TTL when message is seen, must not be negative.
         * @return    this {@code Builder}
         */
        public Builder setTTL(int ttl) {
            mContent.ttl = ttl;
            return this;
        }
    }
}

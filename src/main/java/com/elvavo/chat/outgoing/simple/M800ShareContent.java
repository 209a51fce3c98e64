/*
 * Describes an outgoing chat message that shares an item from YouTube, Youku or iTunes, given as a
 * share type plus a map of string attributes. The Builder copies the caller's map, and onValidate
 * rejects a null type or map. Applying the content first runs the superclass step, then maps the
 * share type to a content type and a resource network. Every attribute entry becomes an
 * AttributeExtension on one metadata element, and a single remote embedded resource carrying that
 * metadata is attached to the message.
 */
package com.elvavo.chat.outgoing.simple;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.elvavo.channel.packet.extension.AttributeExtension;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.M800MessageContent;
import com.elvavo.chat.outgoing.OutgoingComponents;
import com.elvavo.chat.packet.element.EmbeddedResource;
import com.elvavo.chat.packet.element.EmbeddedResourceMetadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class M800ShareContent extends M800MessageContent {
    private ShareType shareType;
    private Map<String, String> attributes;

    private M800ShareContent() {
    }

    @Override
    public boolean isTextOnly() {
        return false;
    }

    @Override
    public void applyContentToMessage(@NonNull ElvavoMessage message, @NonNull OutgoingComponents components) {
        super.applyContentToMessage(message, components);

        IM800Message.MessageContentType contentType = null;
        EmbeddedResource.ResourceNetwork network = null;

        // The three enum values map one-to-one onto same-named content types and networks; a null
        // shareType throws NullPointerException here.
        switch (shareType) {
            case YOUTUBE:
                contentType = IM800Message.MessageContentType.youtube;
                network = EmbeddedResource.ResourceNetwork.youtube;
                break;

            case YOUKU:
                contentType = IM800Message.MessageContentType.youku;
                network = EmbeddedResource.ResourceNetwork.youku;
                break;

            case ITUNES:
                contentType = IM800Message.MessageContentType.itunes;
                network = EmbeddedResource.ResourceNetwork.itunes;
                break;
        }

        message.setContentType(contentType);
        EmbeddedResourceMetadata metadata = new EmbeddedResourceMetadata();

        // Entries are added in the HashMap's iteration order, which is unspecified; an empty map
        // yields metadata with no attributes.
        for(Map.Entry<String, String> entry : attributes.entrySet()) {
            metadata.addAttribute(new AttributeExtension(entry.getKey(), entry.getValue()));
        }

        EmbeddedResource resource = new EmbeddedResource(EmbeddedResource.ResourceType.remote, network);
        resource.setMetadata(metadata);
        message.setEmbeddedResources(resource);
    }

    public Map<String, String> getAttributes() {
        // A read-only view over the internal map, so callers cannot change the attributes that
        // applyContentToMessage will emit.
        return Collections.unmodifiableMap(attributes);
    }

    public ShareType getShareType() {
        return shareType;
    }

    public enum ShareType {
        YOUTUBE,
        YOUKU,
        ITUNES
    }

    public static class Builder extends ContentBuilderBase<M800ShareContent, Builder> {
        public Builder() {
            super(new M800ShareContent());
        }

        public Builder setAttributes(@NonNull Map<String, String> attributes) {
            // Copied so that later changes to the caller's map do not reach this content.
            mContent.attributes = new HashMap<>(attributes);
            return this;
        }

        public Builder setShareType(@NonNull ShareType shareType) {
            mContent.shareType = shareType;
            return this;
        }

        @Override
        protected void onValidate() {
            super.onValidate();
            Preconditions.checkNotNull(mContent.shareType);
            Preconditions.checkNotNull(mContent.attributes);
        }
    }
}

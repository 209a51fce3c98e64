/*
 * Describes an outgoing chat message that carries a packaged asset (a sticker, an animation or a
 * voice sticker), named by an asset id inside a package id. The Builder fills the private fields
 * of a content object it creates itself, and onValidate rejects a missing type, package or asset
 * id. When the content is applied, the superclass step runs first. The asset type then picks both
 * the message content type and the embedded resource type, and a single embedded resource built
 * from the two ids is set on the message.
 */
package com.elvavo.chat.outgoing.simple;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.M800MessageContent;
import com.elvavo.chat.outgoing.OutgoingComponents;
import com.elvavo.chat.packet.element.EmbeddedResource;

public class M800AssetContent extends M800MessageContent {
    private AssetType assetType;
    private String assetId;
    private String packageId;

    /**
     * Private, so instances are created only inside this class, as the Builder does.
     */
    private M800AssetContent() {
    }

    @Override
    public boolean isTextOnly() {
        return false;
    }

    @Override
    public void applyContentToMessage(@NonNull ElvavoMessage message, @NonNull OutgoingComponents components) {
        super.applyContentToMessage(message, components);

        IM800Message.MessageContentType contentType = null;
        EmbeddedResource.ResourceType resourceType = null;

        // Each of the three enum values maps to a same-named content type and resource type, so
        // both stay non-null; a null assetType makes this switch throw NullPointerException.
        switch (assetType) {
            case STICKER:
                contentType = IM800Message.MessageContentType.sticker;
                resourceType = EmbeddedResource.ResourceType.sticker;
                break;

            case ANIMATION:
                contentType = IM800Message.MessageContentType.animation;
                resourceType = EmbeddedResource.ResourceType.animation;
                break;

            case VOICE_STICKER:
                contentType = IM800Message.MessageContentType.voice_sticker;
                resourceType = EmbeddedResource.ResourceType.voice_sticker;
                break;
        }

        message.setContentType(contentType);
        // The asset id and package id go in exactly as the Builder stored them; onValidate
        // requires both to be non-null.
        EmbeddedResource embeddedResource = new EmbeddedResource(assetId, packageId, resourceType);
        message.setEmbeddedResources(embeddedResource);
    }

    public String getAssetId() {
        return assetId;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public String getPackageId() {
        return packageId;
    }

    public enum AssetType {
        ANIMATION,
        STICKER,
        VOICE_STICKER
    }

    public static class Builder extends ContentBuilderBase<M800AssetContent, Builder> {
        public Builder() {
            super(new M800AssetContent());
        }

        public Builder setAssetId(@NonNull String assetId) {
            mContent.assetId = assetId;
            return this;
        }

        public Builder setAssetType(@NonNull AssetType assetType) {
            mContent.assetType = assetType;
            return this;
        }

        public Builder setPackageId(@NonNull String packageId) {
            mContent.packageId = packageId;
            return this;
        }

        @Override
        protected void onValidate() {
            super.onValidate();
            Preconditions.checkNotNull(mContent.assetType);
            Preconditions.checkNotNull(mContent.packageId);
            Preconditions.checkNotNull(mContent.assetId);
        }
    }
}

/*
 * Chat notification for embedded resources. The constructor reads the payload's resourceType and
 * resourceNetwork strings once and turns them into a message content type, a resource type and,
 * for remote media, a resource network. These three results are kept in fields, while
 * getResourceId reads the payload again on every call.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message.MessageContentType;
import com.elvavo.chat.packet.element.EmbeddedResource.ResourceNetwork;
import com.elvavo.chat.packet.element.EmbeddedResource.ResourceType;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EmbeddedResourceNotification extends ChatNotificationBase {

    private MessageContentType messageType;
    private ResourceType resourceType;
    private ResourceNetwork resourceNetwork;
    public EmbeddedResourceNotification(@Nonnull final PushNotificationPayload payload) {
        super(payload);

        // Either key may be absent. equalsIgnoreCase returns false for a null argument, so a
        // missing key simply fails every comparison below.
        final String resourceTypeName = payload.getString("resourceType", null);
        final String resourceNetworkName = payload.getString("resourceNetwork", null);

        // Determine Resource Type and Message Type from notification payload
        final ResourceType animation = ResourceType.animation;
        final ResourceType sticker = ResourceType.sticker;
        final ResourceType voiceSticker = ResourceType.voice_sticker;
        final ResourceNetwork youku = ResourceNetwork.youku;
        final ResourceNetwork youtube = ResourceNetwork.youtube;
        final ResourceNetwork itunes = ResourceNetwork.itunes;

        // The resource type is tested before the network, so a payload with resourceType "Sticker"
        // and resourceNetwork "youtube" becomes a sticker with no network. When nothing matches,
        // all three fields stay null and getMessageType returns null.
        if(animation.name().equalsIgnoreCase(resourceTypeName)) {
            messageType = MessageContentType.animation;
            resourceType = animation;
        }else if(sticker.name().equalsIgnoreCase(resourceTypeName)) {
            messageType = MessageContentType.sticker;
            resourceType = sticker;
        }else if(voiceSticker.name().equalsIgnoreCase(resourceTypeName)){
            messageType = MessageContentType.voice_sticker;
            resourceType = voiceSticker;
        }else if(youku.name().equalsIgnoreCase(resourceNetworkName)){
            messageType = MessageContentType.youku;
            resourceType = ResourceType.remote;
            resourceNetwork = youku;
        }else if(youtube.name().equalsIgnoreCase(resourceNetworkName)){
            messageType = MessageContentType.youtube;
            resourceType = ResourceType.remote;
            resourceNetwork = youtube;
        }else if(itunes.name().equalsIgnoreCase(resourceNetworkName)){
            messageType = MessageContentType.itunes;
            resourceType = ResourceType.remote;
            resourceNetwork = itunes;
        }
    }

    /**
     * Reads the inherited notification field on each call instead of a value stored by the
     * constructor.
     */
    public String getResourceId() {
        return notification.getString("resourceId", null);
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public ResourceNetwork getResourceNetwork() {
        return resourceNetwork;
    }

    @Override
    @Nonnull
    public MessageContentType getMessageType() {
        return messageType;
    }

    @Override
    @Nullable
    public String genMessageBody() {
        return null;
    }
}

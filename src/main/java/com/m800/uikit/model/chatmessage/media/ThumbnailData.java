/*
 * Holds the thumbnail file for a media message, resolved once when the object is built.
 */
package com.m800.uikit.model.chatmessage.media;

import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.uikit.module.ModuleManager;

import java.io.File;

public class ThumbnailData extends MediaData {
    private File thumbnail;

    public ThumbnailData(IM800MediaChatMessage mediaChatMessage, ModuleManager moduleManager) {
        // Looked up by message ID through the SDK module's file manager; the getter returns this
        // stored File and never repeats the lookup.
        thumbnail = moduleManager.getM800SdkModule().getMessageFileManager().getThumbnail(mediaChatMessage.getMessageID());
    }

    public File getImageThumbnail() {
        return thumbnail;
    }
}

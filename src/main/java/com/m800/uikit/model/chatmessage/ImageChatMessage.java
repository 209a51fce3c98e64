/*
 * Image message that registers thumbnail data at construction and exposes the full image as either
 * a local file or a URL.
 */
package com.m800.uikit.model.chatmessage;

import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.uikit.model.chatmessage.media.ThumbnailData;
import com.m800.uikit.module.ModuleManager;

public class ImageChatMessage extends FileChatMessage {

    public ImageChatMessage(IM800MediaChatMessage data, ModuleManager moduleManager) {
        super(MESSAGE_TYPE_IMAGE, data, moduleManager);
        putMediaData(ThumbnailData.class, new ThumbnailData(data, moduleManager));
    }

    public Object getFullImage() {
        // Returns the File once it exists locally and otherwise the download URL string, which is
        // why the return type is Object.
        return getLocalFile() != null ? getLocalFile() : getDownloadUrl();
    }

    public ThumbnailData getThumbnailData() {
        return getMediaData(ThumbnailData.class);
    }
}

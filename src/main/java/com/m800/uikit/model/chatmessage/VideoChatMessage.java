/*
 * Video message that registers both thumbnail and duration data, so both typed getters find their
 * entries, and resolves a preview image lazily through the file manager.
 */
package com.m800.uikit.model.chatmessage;

import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.uikit.model.chatmessage.media.DurationData;
import com.m800.uikit.model.chatmessage.media.ThumbnailData;
import com.m800.uikit.module.ModuleManager;

import java.io.File;

public class VideoChatMessage extends FileChatMessage {

    private File previewImageFile;

    public VideoChatMessage(IM800MediaChatMessage data, ModuleManager moduleManager) {
        super(MESSAGE_TYPE_VIDEO, data, moduleManager);

        putMediaData(ThumbnailData.class, new ThumbnailData(data, moduleManager));
        putMediaData(DurationData.class, new DurationData(data, moduleManager));
    }

    public DurationData getDurationData() {
        return getMediaData(DurationData.class);
    }

    public File getPreviewImageFile() {
        // Cached only once non-null, so a missing preview is requested again on each call.
        if (previewImageFile == null) {
            previewImageFile = mM800MessageFileManager.getPreviewImage(getMessageId());
        }
        return previewImageFile;
    }

    public ThumbnailData getThumbnailData() {
        return getMediaData(ThumbnailData.class);
    }
}

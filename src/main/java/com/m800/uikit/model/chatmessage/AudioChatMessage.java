/*
 * Wraps an SDK media message as an audio chat message and registers duration data in the inherited
 * media-data map, so callers can read it through a typed getter.
 */
package com.m800.uikit.model.chatmessage;

import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.uikit.model.chatmessage.media.DurationData;
import com.m800.uikit.module.ModuleManager;

public class AudioChatMessage extends FileChatMessage {

    public AudioChatMessage(IM800MediaChatMessage data, ModuleManager moduleManager) {
        super(MESSAGE_TYPE_AUDIO, data, moduleManager);

        putMediaData(DurationData.class, new DurationData(data, moduleManager));
    }

    public DurationData getDurationData() {
        return getMediaData(DurationData.class);
    }
}

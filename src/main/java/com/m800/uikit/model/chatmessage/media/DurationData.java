/*
 * Holds a media message's duration, converting the SDK value to milliseconds and formatting it
 * once at construction, so both getters return stored values without further work.
 */
package com.m800.uikit.model.chatmessage.media;

import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.uikit.module.ModuleManager;

public class DurationData extends MediaData {
    private long durationMillis;
    private String formattedDuration;

    public DurationData(IM800MediaChatMessage mediaChatMessage, ModuleManager moduleManager) {
        // The value is multiplied by 1000 before the cast to long, so any fraction left after
        // scaling is dropped.
        durationMillis = (long) (mediaChatMessage.getMediaFileDuration() * 1000);
        formattedDuration = moduleManager.getUtilsModule().getDateUtils().getFormattedDuration(durationMillis);
    }

    public long getDuration() {
        return durationMillis;
    }

    public String getFormatedDuration() {
        return formattedDuration;
    }
}

package com.m800.sdk.chat;

import android.graphics.Bitmap;

/**
 * A message carrying a media file (image, audio, video or file).
 */
public interface IM800MediaChatMessage extends IM800ChatMessage {
    String getMediaFileURL();

    String getMimeType();

    long getMediaFileSize();

    float getMediaFileDuration();

    Bitmap getThumbnail();
}

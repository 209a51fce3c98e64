/*
 * Media chat message that exposes an embedded file's URL, duration, size and MIME type, and
 * fetches the thumbnail through the file manager. The fields are filled from the view's embedded
 * file at construction. updateData later overwrites them from a Bundle whose keys are
 * ChatMessageValue names and whose values are strings.
 */
package com.m800.sdk.chat.impl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.m800.sdk.chat.IM800MediaChatMessage;
import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.database.ChatMessageView;
import com.elvavo.filetransfer.M800MessageFileManager;

import java.util.Date;

/**
 * MediaChatMessage-Impl of IM800MediaChatMessage.
 */
class MediaChatMessage extends ChatMessageBase implements IM800MediaChatMessage {
    private final static String LOG_TAG = "l";
    private float mediaFileDuration;
    private long mediaFileSize;
    private String mediaFileUrl;
    private String mimeType;
    /**
     * Used only to fetch thumbnails by message ID. It must be non-null for getThumbnail to work.
     */
    private M800MessageFileManager fileManager;

    MediaChatMessage(ChatMessageView internalMessage, ChatObjectMapper mapper, M800MessageFileManager fileManager) {
        super(internalMessage, mapper);
        EmbeddedFile file = internalMessage.getEmbeddedFile();
        this.fileManager = fileManager;
        // With no embedded file, the URL and MIME type stay null, and the duration and size stay
        // 0.
        if (file != null) {
            setMediaFileUrl(file.getUrl());
            setMediaFileDuration(file.getDuration());
            setMediaFileSize(file.getSize());
            setMimeType(file.getMimeType());
        }
    }

    private void setMediaFileUrl(String url) {
        this.mediaFileUrl = url;
    }

    private void setMediaFileDuration(float mediaFileDuration) {
        this.mediaFileDuration = mediaFileDuration;
    }

    private void setMediaFileSize(long mediaFileSize) {
        this.mediaFileSize = mediaFileSize;
    }

    private void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public float getMediaFileDuration() {
        return mediaFileDuration;
    }

    @Override
    public long getMediaFileSize() {
        return mediaFileSize;
    }

    @Override
    public String getMediaFileURL() {
        return mediaFileUrl;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public Bitmap getThumbnail() {
        // The thumbnail is looked up on each call rather than cached on this object.
        return fileManager.getThumbnailBitmap(getMessageID());
    }

    /**
     * Invoked to update this object based on values
     * inside the {@link Bundle}
     *
     * @param bundle bundle updated data
     */
    @Override
    public void updateData(Bundle bundle) {
        ChatMessageValue key = null;
        // Keys that are not ChatMessageValue names are logged and skipped. A value that fails to
        // parse is logged, and the later keys are still processed.
        for (String keyStr : bundle.keySet()) {
            key = null;
            try {
                key = ChatMessageValue.valueOf(keyStr);
            } catch (IllegalArgumentException e) {
                Log.w(LOG_TAG, "IllegalArgumentException bundle key: " + keyStr);
            }
            if (key == null) {
                continue;
            }
            try {
                switch (key) {
                    case Date:
                        setDate(new Date(Long.parseLong(bundle.getString(keyStr))));
                        break;
                    case SenderJID:
                        setSenderJID(bundle.getString(keyStr));
                        break;
                    case RecipientJID:
                        setRecipientJID(bundle.getString(keyStr));
                        break;
                    case Status:
                        // The value must be a MessageStatus constant name. An unknown name throws
                        // IllegalArgumentException, which is logged, and the status is left
                        // unchanged.
                        setStatus(getConverter().toStatus(IM800Message.MessageStatus.valueOf(bundle.getString(keyStr))));
                        break;
                    case IsDisplayed:
                        String value = bundle.getString(keyStr);
                        setDisplayed(TextUtils.equals(value, "1"));
                        break;
                    // Duration and size are parsed from strings. For example, "12.5" gives a
                    // duration of 12.5f and "2048" gives a size of 2048. A null or malformed value
                    // throws and the old value is kept.
                    case MediaFileDuration:
                        setMediaFileDuration(Float.valueOf(bundle.getString(keyStr)));
                        break;
                    case MediaFileSize:
                        setMediaFileSize(Long.valueOf(bundle.getString(keyStr)));
                        break;
                    // The MIME type has no bundle case here, so it keeps the value taken from the
                    // embedded file at construction.
                    case MediaFileURL:
                        setMediaFileUrl(bundle.getString(keyStr));
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Failed to update data", ex);
            }
        }
    }
}

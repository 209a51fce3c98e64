/*
 * Base for messages that carry a file. It records size, URL and MIME type from the SDK media
 * message, resolves local files through the SDK file manager, and derives a transfer state from
 * the message direction. Subclasses register extra media data objects keyed by class in their
 * constructors and read them back with typed getters. The body is the media file URL.
 */
package com.m800.uikit.model.chatmessage;

import androidx.collection.ArrayMap;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.uikit.model.chatmessage.media.MediaData;
import com.m800.uikit.module.ModuleManager;
import com.elvavo.filetransfer.M800MessageFileManager;

import java.io.File;
import java.util.Map;

public abstract class FileChatMessage extends ChatMessage<IM800MediaChatMessage> {

    protected M800MessageFileManager mM800MessageFileManager;
    private String mimeType;
    private long fileSize;
    private String downloadUrl;
    private File localFile;
    /**
     * Keyed by MediaData class; field initializers run after the super constructor, so entries can
     * only be added from subclass constructors or later.
     */
    private Map mediaDataMap = new ArrayMap();

    public FileChatMessage(int type, IM800MediaChatMessage messageData, ModuleManager moduleManager) {
        super(type, messageData, moduleManager);
        fileSize = messageData.getMediaFileSize();
        mM800MessageFileManager = moduleManager.getM800SdkModule().getMessageFileManager();
        downloadUrl = messageData.getMediaFileURL();
        mimeType = messageData.getMimeType();
    }

    private int getDownloadState(M800MessageFileManager filemanager) {
        File f = filemanager.getLocalFile(getMessageId());
        // A local file at least as large as the expected size counts as finished, and this is
        // checked before the downloading flag; for example, fileSize 2048 with a 1024-byte file
        // still downloading gives STATE_TRANSFERRING.
        if (f != null && f.length() >= fileSize) {
            return FileTransferState.STATE_TRANSFER_FINISHED;
        } else if (filemanager.isDownloading(getMessageId())) {
            return FileTransferState.STATE_TRANSFERRING;
        } else {
            return FileTransferState.STATE_IDLE;
        }
    }

    private int getUploadState(M800MessageFileManager filemanager) {
        // A delivering message that is no longer uploading counts as failed
        int status = FileTransferState.STATE_TRANSFER_FAILED;
        IM800ChatMessage.Status messageStatus = getStatus();
        // Both received statuses mean the upload is done, and any status not listed here maps to
        // idle.
        switch (messageStatus) {
            case OutgoingProcessing: {
                status = FileTransferState.STATE_PROCESSING;
            }
            break;
            case OutgoingServerReceived:
            case OutgoingClientReceived:
                status = FileTransferState.STATE_TRANSFER_FINISHED;
                break;
            case OutgoingDeliveryFailed:
            case OutgoingProcessingFailed:
                status = FileTransferState.STATE_TRANSFER_FAILED;
                break;
            case OutgoingDelivering:
                if (filemanager.isUploading(getMessageId())) {
                    status = FileTransferState.STATE_TRANSFERRING;
                }
                break;
            default:
                status = FileTransferState.STATE_IDLE;
                break;
        }

        return status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Outgoing messages report upload state from the SDK status, while incoming ones report
     * download state from the local file and the manager.
     */
    public int getFileTransferState(M800MessageFileManager filemanager) {
        return isOutgoing() ? getUploadState(filemanager) : getDownloadState(filemanager);
    }

    public File getLocalFile() {
        // Only a non-null file is cached, so a missing file is looked up again on every call until
        // it appears.
        if (localFile == null) {
            localFile = mM800MessageFileManager.getLocalFile(getMessageId());
        }
        return localFile;
    }

    public <Data extends MediaData> Data getMediaData(Class<Data> type) {
        // Asking for a type the subclass never registered throws; the cast is unchecked and relies
        // on putMediaData having stored a matching value.
        if (!mediaDataMap.containsKey(type)) {
            throw new IllegalArgumentException("type not exists");
        }
        return (Data) mediaDataMap.get(type);
    }

    public String getMimeType() {
        return mimeType;
    }

    protected <Data extends MediaData> void putMediaData(Class<Data> type, Data data) {
        mediaDataMap.put(type, data);
    }

    @Override
    protected String getBodyFromMessage(IM800MediaChatMessage message) {
        return message.getMediaFileURL();
    }
}

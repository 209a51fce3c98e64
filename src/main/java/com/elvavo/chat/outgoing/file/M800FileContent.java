package com.elvavo.chat.outgoing.file;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.ContentDefaults;
import com.elvavo.chat.outgoing.M800MessageContent;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.OutgoingComponents;
import com.elvavo.chat.outgoing.util.MimeTypeResolver;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.filetransfer.M800ImageCacheManager;
import com.elvavo.filetransfer.M800MessageFileManager;
import com.elvavo.utils.M800BitmapHelper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * File message content. Builder validation requires a file source; the preview, MIME type and
 * attributes are optional.
 */
public class M800FileContent extends M800MessageContent {

    /**
     * Defaults to false and is copied to the message as its process-media flag.
     */
    private boolean processMedia;

    private M800Source fileSource;
    private M800Source previewImageSource;

    private String mimeType;
    /**
     * Starts as the shared empty map, so getAttributes works before setAttributes is ever called.
     */
    private Map attributes = Collections.emptyMap();

    @Override
    public void applyContentToMessage(ElvavoMessage message, OutgoingComponents components) {
        super.applyContentToMessage(message, components);

        message.setContentType(IM800Message.MessageContentType.file);
        message.setLocalPathForMedia(fileSource.getPath());
        message.setShouldProcessMedia(processMedia);

        // A missing or empty MIME type is detected from the file and written back into this
        // content, so getMimeType returns the detected value once the content has been applied.
        if (mimeType == null || mimeType.isEmpty()) {
            MimeTypeResolver policy = components.getRetryPolicy();
            mimeType = policy.getMimeType(fileSource);
        }

        ContentDefaults contentDefaults = components.getContentDefaults();
        MediaLimits mediaLimits = components.getFileResolver();

        M800MessageFileManager messageFileManager = components.getMessageFileManager();
        M800ImageCacheManager imageCacheManager = components.getImageCacheManager();

        M800BitmapHelper bitmapHelper = components.getBitmapHelper();

        File previewFile = null;
        // If user specify preview file, we will cache this file.
        if (previewImageSource != null) {
            // The caller's preview is sampled with 512 for both width and height.
            int sampleWidth = mediaLimits.getMaxBitmapSize(), sampleHeight = sampleWidth;

            Bitmap previewBitmap = bitmapHelper.decodeSampledBitmapFromSource(previewImageSource, sampleWidth, sampleHeight);
            try {
                // A cache failure is swallowed. previewFile stays null and the message goes out
                // without preview data.
                previewFile = imageCacheManager.cacheImage(message.getMessageId(),
                        "previews", previewBitmap);
            } catch (M800ImageCacheManager.CacheException e) {
            }
        } else {
            // While user didn't specify preview, we build preview from file.
            PreviewGenerator generator = components.getUploadCoordinator().selectSender(mimeType);

            // The generator is chosen by MIME type, so the detection above has to run first.
            previewFile = generator.createPreviewFile(message.getMessageId(), fileSource);
        }

        String previewData = null;
        // Both preview paths can end with null; then previewData stays null and is set as is.
        if (previewFile != null) {
            File thumbnailFile = messageFileManager.generateThumbnailImage(message.getMessageId(), new M800FileSource(previewFile));
            previewData = bitmapHelper.encodeBitmapToString(new M800FileSource(thumbnailFile));
        }

        // A missing file gives 0 through M800FileSource, and M800UriSource gives -1 when the size
        // is unknown. Either way the size is left off both elements below.
        long fileSize = fileSource.getLength();

        // For FileContent, EmbeddedData uses file size as its size.
        EmbeddedData embeddedData = new EmbeddedData();
        embeddedData.setType(mimeType);
        embeddedData.setCid(contentDefaults.getTempId());
        embeddedData.setMaxAge(contentDefaults.getCacheTime());

        if (fileSize > 0) {
            embeddedData.setFileSize(fileSize);
        }

        embeddedData.setData(previewData);

        message.setEmbeddedData(embeddedData);

        // Construct EmbeddedFile attribute of file message.
        EmbeddedFile embeddedFileElement = new EmbeddedFile();
        embeddedFileElement.setMimeType(mimeType);
        embeddedFileElement.setName(fileSource.getName());

        if (fileSize > 0) {
            embeddedFileElement.setSize(fileSize);
        }

        float duration;
        // Duration is probed for every file, not only video. A result of zero or less is left off.
        VideoFrameExtractor videoInfo = components.getTaskTracker().createFileTask();
        videoInfo.setDataSource(fileSource);
        duration = videoInfo.getDurationSeconds();
        videoInfo.release();

        if (duration > 0.0f) {
            embeddedFileElement.setDuration(duration);
        }

        message.setEmbeddedFile(embeddedFileElement);
    }

    /**
     * Get extra attributes delegated to the endpoint.
     *
     * @return Extra attribute set to file message.
     */
    public Map<String, String> getAttributes() {
        // Read-only view over the stored map.
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * Get file source of message content.
     *
     * @return File source passed to file message.
     */
    public M800Source getFileSource() {
        return fileSource;
    }

    /**
     * Get MIME type of Message content.
     *
     * @return MIME type of message content.
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Get preview image source of message content.
     *
     * @return Preview image source passed to file message.
     */
    public M800Source getPreviewImageSource() {
        return previewImageSource;
    }

    /**
     * Check if message content should be processed.
     *
     * @return Process flag passed to file message.
     */
    public boolean shouldProcessFile() {
        return processMedia;
    }

    @Override
    public boolean isTextOnly() {
        return false;
    }

    public static class Builder extends ContentBuilderBase<M800FileContent, Builder> {
        public Builder() {
            super(new M800FileContent());
        }

        @Override
        protected void onValidate() {
            super.onValidate();

            Preconditions.checkNotNull(mContent.fileSource);
        }

        /**
         * Sets attributes delegated to the endpoint.
         * @param attributes the attributes, ignored if {@code null}
         * @return this {@code Builder}.
         */
        public Builder setAttributes(@Nullable Map<String, String> attributes) {
            if (attributes != null) {
                // Copies the caller's map, so later changes to it do not reach this content. A
                // null argument keeps whatever was set before.
                mContent.attributes = new HashMap<>(attributes);
            }
            return this;
        }

        /**
         * Sets the file source to be sent.
         *
         * @param fileSource the file source to be sent, otherwise {@code NullPointerException} will be thrown.
         *                   You may use {@link M800UriSource} for a {@link android.net.Uri},
         *                   {@link M800FileSource} for a {@link File}.
         * @return     this {@code Builder}.
         */
        public Builder setFileSource(@NonNull M800Source fileSource) {
            mContent.fileSource = fileSource;
            return this;
        }

        /**
         * Sets the MIME type of the message.
         *
         * @param mimeType the MIME type of message content, the default type is generated according to the given file.
         * @return    this {@code Builder}.
         */
        public Builder setMimeType(@Nullable String mimeType) {
            // Null or empty falls back to detection when the content is applied.
            mContent.mimeType = mimeType;
            return this;
        }

        /**
         * Sets the image representation for file message.
         *
         * @param previewImageSource the preview image of file message to be sent. You may use {@link M800UriSource}
         *                           for a {@link android.net.Uri}, {@link M800FileSource} for a {@link File}.
         * @return     this {@code Builder}.
         */
        public Builder setPreviewImageSource(@Nullable M800Source previewImageSource) {
            // Null means a preview is generated from the file itself.
            mContent.previewImageSource = previewImageSource;
            return this;
        }

        /**
         * Sets whether media should be processed or not.
         *
         * @param processMedia Whether media should be processed.
         * @return     this {@code Builder}.
         */
        public Builder setShouldProcessFile(boolean processMedia) {
            mContent.processMedia = processMedia;
            return this;
        }
    }
}

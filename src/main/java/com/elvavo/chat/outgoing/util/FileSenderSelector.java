/*
 * Chooses one of four preview generators for a MIME type from the integer category that
 * MediaTypeClassifier returns. The generators are injected once and returned as they are, so each
 * category gives back the same instance on every call.
 */
package com.elvavo.chat.outgoing.util;

import com.elvavo.chat.outgoing.file.FilePreviewGenerator;
import com.elvavo.chat.outgoing.file.NullPreviewGenerator;
import com.elvavo.chat.outgoing.file.PreviewGenerator;
import com.elvavo.chat.outgoing.file.SampledImagePreviewGenerator;
import com.elvavo.chat.outgoing.file.VideoPreviewGenerator;
import com.elvavo.filetransfer.MediaTypeClassifier;

public class FileSenderSelector {
    private SampledImagePreviewGenerator defaultSender;
    private VideoPreviewGenerator videoSender;
    private FilePreviewGenerator audioSender;
    private NullPreviewGenerator documentSender;
    /**
     * Supplies the integer category that selectSender switches on.
     */
    private MediaTypeClassifier resolver;

    public FileSenderSelector(
            SampledImagePreviewGenerator defaultSender,
            VideoPreviewGenerator videoSender,
            FilePreviewGenerator audioSender,
            NullPreviewGenerator documentSender,
            MediaTypeClassifier resolver) {

        this.defaultSender = defaultSender;
        this.videoSender = videoSender;
        this.audioSender = audioSender;
        this.documentSender = documentSender;
        this.resolver = resolver;
    }

    /**
     * A category of 2 returns videoSender, 1 returns audioSender and 0 returns defaultSender; any
     * other value falls through to documentSender.
     */
    public PreviewGenerator selectSender(String mimeType) {
        int type = resolver.classify(mimeType);

        switch (type) {
            case 2:
                return videoSender;
            case 1:
                return audioSender;
            case 0:
                return defaultSender;
            default:
                return documentSender;
        }
    }
}

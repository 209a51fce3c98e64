/*
 * Thin wrapper over Android's MediaMetadataRetriever that reads a video's embedded picture, a
 * frame and its duration from a source path. setDataSource must be called before the read methods,
 * and release must be called once afterwards.
 */
package com.elvavo.chat.outgoing.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.elvavo.chat.outgoing.M800Source;

import lombok.SneakyThrows;

public class VideoFrameExtractor {

    private MediaMetadataRetriever retriever;

    public VideoFrameExtractor() {
        retriever = new MediaMetadataRetriever();
    }

    public void setDataSource(M800Source source) {
        try {
            // Any exception from opening the path is swallowed, so a bad source surfaces only
            // later, through what the read methods return.
            retriever.setDataSource(source.getPath());
        } catch (Exception e) {

        }
    }

    /**
     * Decodes the picture stored in the file's metadata; null when the file has none.
     */
    public Bitmap getEmbeddedPicture() {
        byte[] data = retriever.getEmbeddedPicture();
        if (data != null)
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        else
            return null;
    }

    public Bitmap getFrame() {
        // Without a time argument, the retriever picks a representative frame itself.
        return retriever.getFrameAtTime();
    }

    /**
     * SneakyThrows lets a checked exception from release propagate without being declared here.
     */
    @SneakyThrows
    public void release() {
        retriever.release();
    }

    public float getDurationSeconds() {
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The metadata value is a millisecond count, so "12500" gives 12.5 seconds; a missing
        // value gives -1.
        return (null == duration) ? -1 : Long.valueOf(duration) / 1000F;
    }
}

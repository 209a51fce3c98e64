/*
 * Supplies fixed limit values. No getter reads any state, so every instance returns the same
 * numbers.
 */
package com.elvavo.chat.outgoing.file;

public class MediaLimits {

    public int getQuality() {
        return 60;
    }

    public int getMaxBitmapSize() {
        return 512;
    }

    public int getPreviewWidth() {
        return 768;
    }

    public int getPreviewHeight() {
        return 432;
    }

    public int getChunkSize() {
        return 100000;
    }

    public int getSmallFileLimit() {
        return 14000;
    }

    public int getMaxFileSize() {
        return 200000000;
    }

}

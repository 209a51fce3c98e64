/*
 * Pairs one encoded packet with the listener that gets its decode outcome. ImageDecoder reads both
 * on its worker thread, and both stay null until set.
 */
package com.obdavio.multimedia.capture.image;

public class ImageDecodeRequest {
    private ImagePacket packet;
    private ImageDecodeListener decodeListener;

    public ImageDecodeListener getDecodeListener() {
        return decodeListener;
    }

    public ImagePacket getPacket() {
        return packet;
    }

    public void setDecodeListener(ImageDecodeListener decodeListener) {
        this.decodeListener = decodeListener;
    }

    public void setPacket(ImagePacket packet) {
        this.packet = packet;
    }
}

/*
 * Receives a source's result: an encoded packet to decode, or a failure.
 */
package com.obdavio.multimedia.capture.image;

public interface ImageSourceDataCallback {
    void onGetImageSuccess(ImagePacket packet);
    void onGetImageFail();
}

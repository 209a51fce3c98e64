/*
 * Reports whether one conversion succeeded; it also gets false when native init fails.
 */
package com.obdavio.multimedia.capture.image;

public interface ImageConverterCallback {
    void onConvertCompleted(boolean isSuccess);
}

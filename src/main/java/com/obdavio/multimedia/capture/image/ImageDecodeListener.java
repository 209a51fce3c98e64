/*
 * Receives the outcome of one decode: a Bitmap or a failure.
 */
package com.obdavio.multimedia.capture.image;

import android.graphics.Bitmap;

public interface ImageDecodeListener {
    void onImageDecodeSuccess(Bitmap bitmap);
    void onImageDecodeFail();
}

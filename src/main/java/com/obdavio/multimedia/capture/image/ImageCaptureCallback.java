/*
 * Receives the final result of one capture: a decoded Bitmap or a failure.
 */
package com.obdavio.multimedia.capture.image;

import android.graphics.Bitmap;

public interface ImageCaptureCallback {
    void onImageCaptureSuccess(Bitmap bitmap);
    void onImageCaptureFail();
}

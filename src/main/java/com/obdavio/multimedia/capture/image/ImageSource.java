/*
 * Produces an image and reports it, or a failure, through the given callback.
 */
package com.obdavio.multimedia.capture.image;

public abstract class ImageSource {
    public abstract void getImage(ImageSourceDataCallback dataCallback);
}

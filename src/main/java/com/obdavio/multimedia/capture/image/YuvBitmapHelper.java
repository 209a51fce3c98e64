/*
 * Turns a decoded frame buffer into a Bitmap. It copies the buffer's remaining bytes, treats them
 * as NV21 at the format's width and height, compresses them in memory to JPEG at quality 100 and
 * decodes that JPEG.
 */
package com.obdavio.multimedia.capture.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

abstract class YuvBitmapHelper {

    public static Bitmap toBitmap(ByteBuffer buffer, MediaFormat format) {
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        // Copying consumes the buffer: its position ends at its limit.
        byte[] dst = new byte[buffer.remaining()];
        buffer.get(dst);
        YuvImage yuvImage = new YuvImage(dst, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Covers the whole frame, for example 0,0 to 1280,720 with the decoder's format.
        Rect rect = new Rect(0, 0, width, height);
        yuvImage.compressToJpeg(rect, 100, baos);
        byte[] yuvData = baos.toByteArray();
        return BitmapFactory.decodeByteArray(yuvData, 0, yuvData.length);
    }
}

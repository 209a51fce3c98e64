package com.elvavo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.elvavo.chat.outgoing.M800Source;

import java.io.ByteArrayOutputStream;

/**
 * Decodes images of message files into bitmaps (sampled down to a wanted size) and encodes them
 * to Base64 JPEG for embedding in messages.
 */
public class M800BitmapHelper {
    private static final String TAG = "M800BitmapHelper";
    private static final int ENCODE_QUALITY = 80;
    private static final int MIN_QUALITY = 10;
    private static final int QUALITY_STEP = 10;

    private final LogSink logger;

    public M800BitmapHelper() {
        this(new AndroidLogSink());
    }

    public M800BitmapHelper(LogSink logger) {
        this.logger = logger;
    }

    /**
     * The largest power of two that keeps the image at least reqWidth x reqHeight.
     */
    private static int computeSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while ((width / (sampleSize * 2)) >= reqWidth && (height / (sampleSize * 2)) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public Bitmap decodeBitmapFromSource(M800Source source) {
        if (source == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(source.getPath());
        } catch (OutOfMemoryError e) {
            logger.logDebug(TAG, "Out of memory decoding " + source.getPath());
            return null;
        }
    }

    /**
     * Decodes the image sampled down to about reqWidth x reqHeight.
     *
     * @return the bitmap, or null when the source is no image
     */
    public Bitmap decodeSampledBitmapFromSource(M800Source source, int reqWidth, int reqHeight) {
        if (source == null) {
            return null;
        }
        String path = source.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            logger.logDebug(TAG, "Not an image: " + path);
            return null;
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            logger.logDebug(TAG, "Out of memory decoding " + path);
            return null;
        }
    }

    /**
     * A file no larger than smallFileLimit bytes is decoded whole; a larger one is sampled down to
     * about reqWidth x reqHeight.
     */
    public Bitmap decodeSampledBitmapFromSource(M800Source source, int reqWidth, int reqHeight, long smallFileLimit) {
        if (source != null && source.getLength() >= 0 && source.getLength() <= smallFileLimit) {
            return decodeBitmapFromSource(source);
        }
        return decodeSampledBitmapFromSource(source, reqWidth, reqHeight);
    }

    public Bitmap decodeBitmapFromString(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            logger.logException(TAG, e);
            return null;
        }
    }

    /**
     * @return the image as Base64 JPEG, or null when the source is no image
     */
    public String encodeBitmapToString(M800Source source) {
        Bitmap bitmap = decodeBitmapFromSource(source);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, ENCODE_QUALITY, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Samples the image down to about reqWidth x reqHeight and lowers the JPEG quality until the
     * encoded image has at most sizeLimit bytes (or the lowest quality is reached).
     *
     * @return the image as Base64 JPEG, or null when the source is no image
     */
    public String encodeBitmapToString(M800Source source, int reqHeight, int reqWidth, long sizeLimit) {
        Bitmap bitmap = decodeSampledBitmapFromSource(source, reqWidth, reqHeight);
        if (bitmap == null) {
            return null;
        }
        byte[] data;
        int quality = ENCODE_QUALITY;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= QUALITY_STEP;
        } while (data.length > sizeLimit && quality >= MIN_QUALITY);
        bitmap.recycle();
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

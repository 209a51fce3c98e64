/*
 * Media helpers used when sending images and videos. Content URIs are resolved to file paths
 * through the MediaStore DATA column by getMediaPathFromUri, which feeds both the image copy and
 * the video lookup. An image is copied by decoding it at a reduced sample size and re-encoding it
 * as JPEG at falling quality until it fits a byte budget. Other helpers make image and video
 * thumbnails, read a video's duration in seconds, compress videos above a size threshold, and ask
 * the media scanner to index a file.
 */
package com.m800.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    private static final String LOG_TAG = "MediaUtils";

    public void addImageToGallery(@NonNull Context context, @NonNull Uri imageUri) {
        // The media scanner broadcast asks the system to index the file so it shows up in gallery
        // apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Compress video
     * @param context Current context
     * @param sourceFile Source video file
     * @param compressedDestFile Path to the compressed file
     * @return The path to the compressed file if successfully, otherwise, return the original video path.
     */
    public File compressVideo(@NonNull Context context, @NonNull File sourceFile, @NonNull File compressedDestFile) {
        // The threshold is 5 MiB (5,242,880 bytes); files at or below it are returned untouched
        // without running the compressor.
        long threshold = 1024 * 1024 * 5;
        long fileSize = sourceFile.length();
        if (fileSize > threshold) {
            VideoCompressor videoCompressor = new VideoCompressor();
            boolean compressed = videoCompressor.compress(context, sourceFile, compressedDestFile);
            if (compressed) {
                return compressedDestFile;
            }
        }
        return sourceFile;
    }

    /**
     * Returns false when the URI has no resolvable path, the image cannot be decoded, or the JPEG
     * cannot be written. Decoding targets about 128 pixels per side and the encoded output aims
     * for at most 60000 bytes.
     */
    public boolean copyImageFromUriToFile(@NonNull Context context, @NonNull Uri imageUri, @NonNull File destinationFile) {
        String imagePath = getMediaPathFromUri(context, imageUri);
        if (imagePath != null) {
            Bitmap sampledBitmap = decodeSampledBitmap(imagePath, 128);
            if (sampledBitmap != null) {
                return saveBitmapAsJpeg(sampledBitmap, destinationFile, 60000);
            }
        }
        return false;
    }

    public Bitmap getThumbnailFromUri(Context context, Uri imageUri) {
        Bitmap original = null;
        Bitmap thumbnail = null;
        try {
            original = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Failed to get bitmap from uri: " + imageUri);
            return null;
        }


        int originalW = original.getWidth();
        int originalH = original.getHeight();

        if (originalW <= 0 && originalH <= 0) {
            Log.e(LOG_TAG, "Image width and height should greater than 0");
            return null;
        }

        final int diagonal = 768;
        final int longSide = 432;
        int dimensionW = 0;
        int dimensionH = 0;
        int quality = 0;

        // If either side exceeds 768, the target is a fixed 768x432 for landscape, 432x768 for
        // portrait or 768x768 for square, whatever the exact aspect ratio; extractThumbnail scales
        // and center-crops to fill it, e.g. 1920x1080 becomes 768x432. Smaller images keep their
        // own size.
        if (originalW > diagonal || originalH > diagonal) {
            if (originalW > originalH) { //landscape
                dimensionW = diagonal;
                dimensionH = longSide;
            } else if (originalW < originalH) { //portrait
                dimensionW = longSide;
                dimensionH = diagonal;
            } else { //square
                dimensionW = diagonal;
                dimensionH = diagonal;
            }
        } else {
            dimensionW = originalW;
            dimensionH = originalH;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        // The last argument of extractThumbnail is an options flag, and 0 leaves the original
        // bitmap unrecycled.
        thumbnail = ThumbnailUtils.extractThumbnail(original, dimensionW, dimensionH, quality);
        return thumbnail;
    }

    public Bitmap getVideoThumbnail(File file) {
        // MICRO_KIND asks the platform for its smallest, square video thumbnail.
        return ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    public File getVideoFileFromUri(@NonNull Context context, @NonNull Uri uri) {
        String path = getMediaPathFromUri(context, uri);
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Duration metadata is in milliseconds and integer division truncates to whole seconds, e.g.
     * "12500" gives 12. The retriever is released before parsing; a missing duration makes
     * parseLong throw NumberFormatException and the method returns 0, while exceptions from
     * setDataSource propagate to the caller.
     */
    public long getVideoDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String time;
        try {
            retriever.setDataSource(file.getPath());
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Failed to release retriever", e);
            }
        }
        try {
            return Long.parseLong(time) / 1000;
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Failed to get video time", e);
        }

        return 0;
    }

    /**
     * Queries only the DATA column and returns null when the cursor is null or empty or the query
     * throws; the cursor is closed in every case.
     */
    private String getMediaPathFromUri(Context context, Uri mediaUri) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(mediaUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed to get media path");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private boolean saveBitmapAsJpeg(Bitmap bitmap, File file, int maxSize) {
        int quality = 100;
        int size = 0;
        ByteArrayOutputStream bitmapOutputStream = null;
        // Encodes at quality 100, then 90, 80 and so on, stopping once the output fits maxSize or
        // after the attempt at quality 10; the last encoding is written even if it is still too
        // large. Example: 80000 bytes at 100, then 55000 at 90, which fits 60000, so the
        // quality-90 bytes are saved.
        do {
            bitmapOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bitmapOutputStream);
            size = bitmapOutputStream.size();
            quality -= 10;
        } while (quality > 0 && size > maxSize);

        boolean saved = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] byteData = bitmapOutputStream.toByteArray();
            fileOutputStream.write(byteData);
            fileOutputStream.flush();
            saved = true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Failed to save bitmap", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
            if (bitmapOutputStream != null) {
                try {
                    bitmapOutputStream.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
        }

        // The bitmap is recycled whether or not the write succeeded, so the caller must not use it
        // afterwards.
        try {
            bitmap.recycle();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to recycle bitmap", e);
        }
        return saved;
    }

    private Bitmap decodeSampledBitmap(String filePath, int requestSize) {
        Bitmap bitmap = null;
        try {
            int sampleRate = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; for an
            // unreadable file they stay negative, the loop is skipped, and the second decode
            // returns null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // The sample size doubles while halving again would still keep both sides at least
            // requestSize. For 4000x3000 and 128 it goes 1, 2, 4, 8, 16 and stops because
            // 4000/16/2 = 125, so the decode is about 250x187.
            while ((options.outWidth / sampleRate / 2) >= requestSize
                    && (options.outHeight / sampleRate / 2) >= requestSize) {
                sampleRate *= 2;
            }
            options.inSampleSize = sampleRate;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to get bitmap", e);
        }
        return bitmap;
    }
}

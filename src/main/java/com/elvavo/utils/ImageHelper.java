package com.elvavo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.elvavo.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base64 images (group icons and the like): checks them, compresses them and caches them as files
 * named by the MD5 of their Base64 text, at full size and as a small (micro) copy.
 */
public final class ImageHelper {
    private static final String TAG = "ImageHelper";
    private static final int MICRO_SIZE = 96;
    private static final int CACHE_QUALITY = 90;
    private static final int MIN_QUALITY = 10;
    private static final int QUALITY_STEP = 10;

    public static final String PARAM_WIDTH = "width";
    public static final String PARAM_HEIGHT = "height";

    public enum ImageCacheType {
        FULL("full"), MICRO("micro");

        private final String suffix;

        ImageCacheType(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * Told when processBase64ImageData is done. A weak callback is only held weakly, so it is not
     * called when it was collected meanwhile.
     */
    public interface ProcessCallback {
        boolean isWeak();

        /**
         * @param success    whether the image could be decoded and cached
         * @param imageToken MD5 of the Base64 text, the name of the cached files
         * @param params     width and height of the image
         * @param keepCache  true
         * @return whether the cached files are to be kept
         */
        boolean onImageProcessed(boolean success, String imageToken, Map params, boolean keepCache);
    }

    private static File cacheDirectory;

    private ImageHelper() {
    }

    public static synchronized void setCacheDirectory(File directory) {
        cacheDirectory = directory;
    }

    private static synchronized File getCacheDirectory() {
        return cacheDirectory;
    }

    /**
     * @return the cache file for the token (it may not exist yet), or null when no cache
     * directory was set or the token is empty
     */
    public static File getCachedImageFile(String token, ImageCacheType type) {
        File dir = getCacheDirectory();
        if (dir == null || token == null || token.isEmpty()) {
            return null;
        }
        return new File(dir, "image_" + token + "_" + type.suffix + ".jpg");
    }

    public static boolean isValidImageFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Encodes the bitmap as JPEG, lowering the quality until the Base64 text has at most
     * maxLength characters or the lowest quality is reached; the last try is returned either way.
     *
     * @param base64Flags flags of android.util.Base64
     * @return the Base64 text, or null for a null bitmap
     */
    public static String compressToBase64(Bitmap bitmap, int maxLength, int base64Flags) {
        if (bitmap == null) {
            return null;
        }
        String encoded;
        int quality = CACHE_QUALITY;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            encoded = Base64.encodeToString(out.toByteArray(), base64Flags);
            quality -= QUALITY_STEP;
        } while (encoded.length() > maxLength && quality >= MIN_QUALITY);
        return encoded;
    }

    /**
     * Decodes the Base64 image on a worker thread, writes its full and micro cache files and
     * tells the callback. When the callback answers false the cache files are deleted.
     */
    public static void processBase64ImageData(final String data, final ProcessCallback callback) {
        final WeakReference<ProcessCallback> weakCallback = new WeakReference<>(callback);
        final ProcessCallback strongCallback = callback != null && callback.isWeak() ? null : callback;
        ElvavoServiceExecutor.submit(new Runnable() {
            @Override
            public void run() {
                String token = Md5Utils.md5OfString(data);
                Map<String, Integer> params = new HashMap<>();
                boolean success = cache(data, token, params);
                ProcessCallback cb = strongCallback != null ? strongCallback : weakCallback.get();
                if (cb == null) {
                    return;
                }
                boolean keep = cb.onImageProcessed(success, token, params, true);
                if (!keep) {
                    for (ImageCacheType type : ImageCacheType.values()) {
                        File file = getCachedImageFile(token, type);
                        if (file != null && file.exists() && !file.delete()) {
                            Log.w(TAG, "Cannot delete " + file);
                        }
                    }
                }
            }
        });
    }

    private static boolean cache(String data, String token, Map<String, Integer> params) {
        if (data == null || token == null) {
            return false;
        }
        Bitmap bitmap;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Image data is not Base64", e);
            return false;
        }
        if (bitmap == null) {
            Log.e(TAG, "Image data cannot be decoded");
            return false;
        }
        params.put(PARAM_WIDTH, bitmap.getWidth());
        params.put(PARAM_HEIGHT, bitmap.getHeight());
        float scale = Math.min(1f, (float) MICRO_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap micro = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        boolean written = write(bitmap, getCachedImageFile(token, ImageCacheType.FULL))
                && write(micro, getCachedImageFile(token, ImageCacheType.MICRO));
        if (micro != bitmap) {
            micro.recycle();
        }
        bitmap.recycle();
        return written;
    }

    private static boolean write(Bitmap bitmap, File file) {
        if (file == null) {
            Log.e(TAG, "No image cache directory set");
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, CACHE_QUALITY, out);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
            return false;
        }
    }
}

/*
 * Stores bitmaps as PNG files in per-type subdirectories of a settable cache directory and reads
 * them back by name. One lazily built instance, reached through getInstance, shares a single
 * logger and bitmap helper. setCacheDirectory must be called first, because every write and lookup
 * resolves against that directory; while it is unset, lookups return null and cacheImage throws
 * CacheException. cacheImage writes to a uniquely named temporary file, deletes any old file with
 * the target name, then renames the temporary file into place, so the final name never holds a
 * half-written image.
 */
package com.elvavo.filetransfer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elvavo.chat.outgoing.file.M800FileSource;
import com.elvavo.utils.AndroidLogSink;
import com.elvavo.utils.LogSink;
import com.elvavo.utils.M800BitmapHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.Nonnull;

public class M800ImageCacheManager {
    private static final String TAG = "M800ImageCacheManager";
    public static final String TYPE_PREVIEW = "previews";
    public static final String TYPE_THUMBNAIL = "thumbnails";

    public static final String IMAGE_FILE_EXTENSION = ".png";
    public static final Bitmap.CompressFormat IMAGE_FORMAT = Bitmap.CompressFormat.PNG;

    private File cacheDirectory;
    private LogSink logger;
    private M800BitmapHelper bitmapHelper;

    /**
     * The JVM initializes this nested class only on first access, so the singleton and its logger
     * are built on the first getInstance call, with class-initialization locking making that step
     * thread-safe.
     */
    private static abstract class InstanceHolder {

        private final static LogSink logger = new AndroidLogSink();

        private final static M800ImageCacheManager instance = new M800ImageCacheManager(logger, new M800BitmapHelper(logger));
    }

    private M800ImageCacheManager(LogSink logger, M800BitmapHelper bitmapHelper) {
        this.logger = logger;
        this.bitmapHelper = bitmapHelper;
    }

    public static class CacheException extends Exception {

        private static final long serialVersionUID = -6547896741258867259L;

        public CacheException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * Returns null instead of throwing when parentDir is null or missing, or when createTempFile
     * fails; the failure is only logged, and the caller turns null into a CacheException.
     */
    private File createTempImageFile(final File parentDir) {
        File tempFile = null;

        if (parentDir != null && parentDir.exists()) {
            try {
                // The random part the platform adds after "IMG_" keeps writes into the same
                // directory from colliding.
                tempFile = File.createTempFile("IMG_", IMAGE_FILE_EXTENSION,
                        parentDir);
            } catch (Exception e) {
                logger.logError(TAG,
                        "Error on create tempFile:" + e.toString(), e);
            }
        }

        return tempFile;
    }

    /**
     * A null or empty type selects the cache directory itself; a type such as "thumbnails" gives
     * cacheDirectory/thumbnails. Returns null while no cache directory is set.
     */
    private File getSubDirectory(final String type, final boolean createIf) {
        File subDirectory = null;

        if (cacheDirectory != null) {
            subDirectory = !TextUtils.isEmpty(type) ? new File(cacheDirectory,
                    type) : cacheDirectory;
        }

        if (subDirectory != null && createIf && !subDirectory.exists()) {
            // A false result is only logged, so the returned directory may still not exist;
            // createTempImageFile checks for that.
            boolean result = subDirectory.mkdirs();
            logger.logDebug(TAG, "Build dir "
                    + subDirectory.getAbsolutePath() + ", result:" + result);
        }

        return subDirectory;
    }

    private void writeBitmapToFile(final Bitmap bitmap, final File file)
            throws IOException {

        // A null bitmap writes nothing and leaves the file empty.
        if (bitmap != null) {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(IMAGE_FORMAT, 100, fos);
            } catch (RuntimeException e) {
                // Removes the partial file before rethrowing; the finally block still closes the
                // stream in both cases.
                file.delete();
                throw e;
            } finally {
                fos.close();
            }
        }
    }

    public static M800ImageCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Cache the bitmap file to specified location
     *
     * @param imageName A name of image being cached
     * @param type the file with the given type
     * @param bitmap    the bitmap to be cached
     * @return A file that cached
     * @throws CacheException
     */
    public File cacheImage(@Nonnull final String imageName,
                           @Nonnull final String type, @Nonnull final Bitmap bitmap)
            throws CacheException {

        // The @Nonnull annotation is not enforced at run time, so null is rejected here
        // explicitly.
        if (bitmap == null) {
            throw new CacheException("Bitmap is null", null);
        }

        // Creates the file
        File cacheDirectory = getSubDirectory(type, true);
        File tmpFile = createTempImageFile(cacheDirectory);
        if (tmpFile == null) {
            throw new CacheException("Cannot cache.", null);
        }
        // Writes to file
        try {
            writeBitmapToFile(bitmap, tmpFile);
        } catch (IOException e) {
            throw new CacheException(null, e);
        }

        // Replaces the old one
        String imageFileName = imageName + IMAGE_FILE_EXTENSION;
        File destFile = new File(cacheDirectory, imageFileName);
        if (destFile.exists()) {
            // The delete result is only logged; if the old file remains, the rename below can fail
            // and raise CacheException.
            boolean isDeleted = destFile.delete();
            logger.logDebug(TAG, "delete old file:" + destFile.getPath() + " " + isDeleted);
        }

        try {
            if (tmpFile.renameTo(destFile)) {
                return destFile;
            } else {
                throw new CacheException("Failed to rename the temp file.", null);
            }
        } catch (SecurityException e) {
            throw new CacheException(null, e);
        }
    }

    /**
     * Returns the bitmap from cached files
     *
     * @param imageName A file name of the file stored in the cache directory
     * @param type      the bitmap file with the specific type
     * @return A bitmap of the filename
     */
    public Bitmap getImageBitmap(final String imageName, final String type) {
        // getImageFile returns null when no cached file matches.
        File file = getImageFile(imageName, type);
        return bitmapHelper.decodeBitmapFromSource(new M800FileSource(file));
    }

    /**
     * Return the file handle from cache directory
     *
     * @param imageName The cached file name
     * @param type      the sub directory of the cached file
     * @return A file.
     */
    public File getImageFile(final String imageName, final String type) {
        // Uses createIf false, so a lookup never creates directories; it returns null when the
        // directory is unset or missing, or when the name points to a directory.
        File file = null;
        File cacheDirectory = getSubDirectory(type, false);
        if (cacheDirectory != null && cacheDirectory.exists()) {
            File targetFile = new File(cacheDirectory, imageName + IMAGE_FILE_EXTENSION);
            if (targetFile.exists() && targetFile.isFile()) {
                file = targetFile;
            }
        }
        return file;
    }

    /**
     * Later calls resolve against the new directory; files already cached under the previous one
     * stay where they are.
     */
    public void setCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }
}

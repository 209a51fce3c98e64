/*
 * Builds file names and storage locations for captured images, videos, logs and cached thumbnails.
 * The name generators combine a prefix, the device name with each slash swapped for a look-alike
 * division slash, and a millisecond timestamp. Path getters join those names to folders, create
 * the folders on demand, and return null when they catch an exception. Current folders live under
 * the app's external files directory. The deprecated Legacy variants and the media-store getters
 * use shared external storage under the folder named by appDirName, which setAppDirName can change
 * for later calls.
 */
package com.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CaptureUtils {

    public static final String ZONE_CACHING_IMG_SUFFIX = "_zone_out_file.png";
    public static final String IMAGE_FILE_EXTENSION_PNG = ".png";
    public static final String IMAGE_FILE_EXTENSION_JPG = ".jpg";
    public static final String VIDEO_FILE_EXTENSION_FLV = ".flv";
    public static final String VIDEO_FILE_EXTENSION_MP4 = ".mp4";

    /**
     * Static and mutable, so a change through setAppDirName affects every later legacy and
     * media-store path.
     */
    private static String appDirName = "Lucy";

    /**
     * Creates the folder on first use but ignores the mkdirs result, so the returned File may not
     * exist.
     */
    private static File getRootAppDir() {
        File storagePath = Environment.getExternalStorageDirectory();
        File file = new File(storagePath, appDirName);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    private static String getTimestamp() {
        // Creates a new formatter on each call. The pattern yields 8 date digits, an underscore
        // and 9 time digits down to milliseconds, so names made within the same second still
        // differ.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    // Escape / to ∕, to avoid breaking file path
    public static String escapeDeviceName(String deviceName) {
        // Null passes through unchanged. unescapeDeviceName reverses the swap, so a name that
        // already contained the division slash comes back with a real slash.
        if (deviceName != null) {
            return deviceName.replace("/", "∕");
        }

        return deviceName;
    }

    /**
     * @param clipUuid clipUuid associated with the cached image
     * @return cached image file name for given clipUuid
     */
    public static String generateCacheImageFileName(String clipUuid) {
        // Null in gives null out. For example, abc gives CACHE_IMG_abc, which getCacheImagePath
        // then places in the cache folder.
        if (clipUuid != null) {
            return "CACHE_IMG_" + clipUuid;
        }

        return null;
    }

    public static String generateImgFileName(String deviceName, String imgId) {
        // Returns null only when imgId is null; a null device name becomes the text null. For
        // example, Cam/1 and 42 give Cam∕1@IMG_42_ followed by the timestamp.
        if (imgId != null) {
            deviceName = escapeDeviceName(deviceName);
            return deviceName+"@IMG_"+imgId + "_" + getTimestamp();
        }

        return null;
    }

    public static String generateLogFileName(String timestamp) {
        // Appends the current epoch milliseconds after the caller's timestamp, so two calls with
        // the same argument still differ.
        if (timestamp != null) {
            return "LOG_" + timestamp + "_" + System.currentTimeMillis();
        }

        return null;
    }

    public static String generateVideoFileName(String deviceName, String videoId) {
        // Uses the same scheme as generateImgFileName with the @VID_ marker.
        if (videoId != null) {
            deviceName = escapeDeviceName(deviceName);
            return deviceName+"@VID_"+videoId + "_" + getTimestamp();
        }

        return null;
    }

    public static File getAppDir(Context context) {
        // Returns the app-specific external files directory, which the platform can report as null
        // when that storage is unavailable.
        File storagePath = context.getExternalFilesDir(null);
        return storagePath;
    }

    /**
     * Returns null only if an exception is thrown before the assignment. A failed mkdirs is only
     * logged, and the File is still returned.
     */
    public static File getCacheDir(Context context) {
        File cacheDir = null;

        try {
            File appDir = getAppDir(context);
            cacheDir = new File(appDir, "Caches");
            if (!cacheDir.exists()) {
                boolean success = cacheDir.mkdirs();
                Log.d("Lucy", "Create cache dir: " + cacheDir.getAbsolutePath() + ", success? " + success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cacheDir;
    }

    /**
     * The argument is a clip id, not a file name. For example, abc becomes
     * Caches/CACHE_IMG_abc.png. Any caught exception gives null.
     */
    public static String getCacheImagePath(Context context, String cacheImageFileName) {
        String path = null;

        try {
            File file = getCacheDir(context);
            if (file != null) {
                cacheImageFileName = generateCacheImageFileName(cacheImageFileName);
                File imageFile = new File(file, cacheImageFileName + IMAGE_FILE_EXTENSION_PNG);
                path = imageFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Builds the same name as getCacheImagePath, but inside the shared-storage folder named by
     * appDirName.
     */
    @Deprecated
    public static String getCacheImagePathLegacy(String cacheImageFileName) {
        String path = null;

        try {
            File rootFile = getRootAppDir();
            File fileDir = new File(rootFile, "Caches");
            if (!fileDir.exists()) {
                boolean success = fileDir.mkdirs();
                Log.d("Lucy", "Create dir: " + fileDir.getAbsolutePath() + ", success? " + success);
            }
            cacheImageFileName = generateCacheImageFileName(cacheImageFileName);
            File file = new File(fileDir, cacheImageFileName + IMAGE_FILE_EXTENSION_PNG);
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public static File getImageDir(Context context) {
        // Uses the platform's Pictures subfolder of the app's external files directory and creates
        // it if missing.
        File storagePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storagePath.exists()) {
            boolean success = storagePath.mkdirs();
            Log.d("Lucy", "Create dir: " + storagePath.getAbsolutePath() + ", success? " + success);
        }

        return storagePath;
    }

    @Deprecated
    public static File getImageDirLegacy() {
        File rootAppDir = getRootAppDir();
        File picturesDir = new File(rootAppDir, "Pictures");
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }

        return picturesDir;
    }

    /**
     * Builds name.png in the pictures folder; the file itself is not created.
     */
    public static String getImagePath(Context context, String imageFileName) {
        String path = null;

        try {
            File picturesDir = getImageDir(context);
            File imageFile = new File(picturesDir, imageFileName + IMAGE_FILE_EXTENSION_PNG);
            path = imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    @Deprecated
    public static String getImagePathLegacy(String imageFileName) {
        String path = null;

        try {
            File picturesDir = getImageDirLegacy();
            File imageFile = new File(picturesDir, imageFileName + IMAGE_FILE_EXTENSION_PNG);
            path = imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public static File getInternalAppDir(Context context) {
        // Internal storage: private to the app and not under external storage.
        File storagePath = context.getFilesDir();
        return storagePath;
    }

    /**
     * Uses a Logs folder under the external files directory. A null timestamp makes
     * generateLogFileName return null, so the file becomes null.txt.
     */
    public static String getLogFilePath(Context context, String timestamp) {
        String path = null;
        try {
            File appDir = getAppDir(context);
            File logsDir = new File(appDir, "Logs");
            if (!logsDir.exists()) {
                logsDir.mkdirs();
            }

            String logFileName = generateLogFileName(timestamp);
            File file = new File(logsDir, logFileName + ".txt");
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    @Deprecated
    public static String getLogFilePathLegacy(String timestamp) {
        String path = null;
        try {
            File rootDir = getRootAppDir();
            File logsDir = new File(rootDir, "Logs");
            if (!logsDir.exists()) {
                logsDir.mkdirs();
            }

            String logFileName = generateLogFileName(timestamp);
            File file = new File(logsDir, logFileName + ".txt");
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public static File getMediaStoreImageDir() {
        // Uses the public Pictures folder on shared storage with appDirName as the subfolder. The
        // mkdirs outcome is only logged.
        File storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(storagePath, appDirName);
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            Log.d("Lucy", "Create dir: " + dir.getAbsolutePath() + ", success? " + success);
        }

        return dir;
    }

    public static File getMediaStoreVideoDir() {
        // Same as getMediaStoreImageDir, but for the public Movies folder.
        File storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File dir = new File(storagePath, appDirName);
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            Log.d("Lucy", "Create dir: " + dir.getAbsolutePath() + ", success? " + success);
        }

        return dir;
    }

    public static File getVideoDir(Context context) {
        File appDir = getAppDir(context);
        File videosDir = new File(appDir, "Videos");
        if (!videosDir.exists()) {
            boolean success = videosDir.mkdirs();
            Log.d("Lucy", "Create dir: " + videosDir.getAbsolutePath() + ", success? " + success);
        }

        return videosDir;
    }

    @Deprecated
    public static File getVideoDirLegacy() {
        File rootAppDir = getRootAppDir();
        File videosDir = new File(rootAppDir, "Videos");
        if (!videosDir.exists()) {
            boolean success = videosDir.mkdirs();
            Log.d("Lucy", "Create dir: " + videosDir.getAbsolutePath() + ", success? " + success);
        }

        return videosDir;
    }

    public static String getVideoPath(Context context, String videoFileName) {
        // Defaults the extension to .flv.
        return getVideoPath(context, videoFileName, VIDEO_FILE_EXTENSION_FLV);
    }

    public static String getVideoPath(Context context, String videoFileName, String videoExtensionWithDot) {
        String path = null;

        try {
            File videoDir = getVideoDir(context);
            // The extension must include its dot; .mp4 gives name.mp4, and null falls back to
            // .flv.
            File imageFile = new File(videoDir, videoFileName + (videoExtensionWithDot != null ? videoExtensionWithDot : VIDEO_FILE_EXTENSION_FLV));
            path = imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    @Deprecated
    public static String getVideoPathLegacy(String videoFileName) {
        String path = null;

        try {
            File videoDir = getVideoDirLegacy();
            File imageFile = new File(videoDir, videoFileName + VIDEO_FILE_EXTENSION_FLV);
            path = imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public static void setAppDirName(String name) {
        // Null or empty names are rejected and logged, and the previous name is kept.
        if (!TextUtils.isEmpty(name)) {
            Log.d("accessory-link", "Set root app dir name: " + name);
            appDirName = name;
        } else {
            Log.d("accessory-link", "Invalid root app dir name: " + name);
        }
    }

    // Convert ∕ back to /
    public static String unescapeDeviceName(String deviceName) {
        // Reverses escapeDeviceName; null passes through.
        if (deviceName != null) {
            return deviceName.replace("∕", "/");
        }

        return deviceName;
    }
}

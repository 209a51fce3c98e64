/*
 * Builds file names and absolute paths for images, videos, cached images and logs under one folder
 * in external storage. Every path goes through getAppDir, which creates the folder named by
 * appDirName if it is missing. Each getter also creates its subfolder, but only returns a location
 * and creates no file. The name generators return null when the registration id is null.
 */
package com.obdavio.multimedia.capture.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CaptureUtils {
    /**
     * Shared by all path methods; changing it affects only paths built afterwards.
     */
    private static String appDirName = "Lucy";

    public static void setAppDirName(String rootAppDir) {
        // A null or empty name is ignored and the previous name stays.
        if (!TextUtils.isEmpty(rootAppDir)) {
            Log.d("Lucy", "Set root app dir name: " + rootAppDir);
            appDirName = rootAppDir;
        } else {
            Log.d("Lucy", "Invalid root app dir name: " + rootAppDir);
        }
    }

    private static File getAppDir() {
        File root = Environment.getExternalStorageDirectory();

        File appDir = new File(root, appDirName);
        if (!appDir.exists()) {
            // mkdirs also creates any missing parent folders.
            appDir.mkdirs();
        }

        return appDir;
    }

    private static String getTimestamp() {
        SimpleDateFormat formatter;
        // Locale.US keeps the digits ASCII on any device, and the milliseconds make names differ
        // within the same second.
        formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String generateImgFileName(String cameraName, String registrationId) {
        if(registrationId != null) {
            // Example: camera "cam1" and id "r1" give "cam1@IMG_r1_" followed by the timestamp.
            return cameraName + "@IMG_"  + registrationId + "_" + getTimestamp();
        }
        return null;
    }

    public static File getImageDir() {
        File appDir = getAppDir();

        File imgDir = new File(appDir, "Pictures");
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }

        return imgDir;
    }

    public static String getImagePath(String imgFileName) {
        String downloadPath = null;

        try {
            File downloadDir = getImageDir();
            // The extension is added here, so the name passed in should have none; a null name
            // gives "null.png".
            File saveFile = new File(downloadDir, imgFileName + ".png");
            if (saveFile != null) {
                downloadPath = saveFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downloadPath;
    }

    public static String generateVideoFileName(String cameraName, String registrationId) {
        if(registrationId != null) {
            return cameraName + "@VID_"  + registrationId + "_" + getTimestamp();
        }
        return null;
    }

    public static File getVideoDir() {
        File appDir = getAppDir();

        File videoDir = new File(appDir, "Videos");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        return videoDir;
    }

    public static String getVideoPath(String videoFileName) {
        String downloadPath = null;

        try {
            File downloadDir = getVideoDir();
            // Same as getImagePath, but with the ".flv" extension under Videos.
            File saveFile = new File(downloadDir, videoFileName + ".flv");
            if (saveFile != null) {
                downloadPath = saveFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downloadPath;
    }

    public static String generateCacheImageFileName(String registrationId) {
        if(registrationId != null) {
            // There is no timestamp, so the same id always maps to the same cache path.
            return "CACHE_IMG_" + registrationId;
        }
        return null;
    }

    public static String getCacheImagePath(String registrationId) {
        String cachePath = null;

        try {
            File appDir = getAppDir();
            File cacheDir = new File(appDir, "Caches");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // A null id makes this name null, which concatenation turns into the file "null.png".
            String cacheFileName = generateCacheImageFileName(registrationId);
            File saveFile = new File(cacheDir, cacheFileName + ".png");
            if (saveFile != null) {
                cachePath = saveFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachePath;
    }

    public static String generateLogFileName(String registrationId) {
        if(registrationId != null) {
            // Uses raw epoch milliseconds instead of the formatted timestamp.
            return "LOG_" + registrationId + "_" + System.currentTimeMillis();
        }
        return null;
    }

    public static String getLogFilePath(String registrationId) {
        String logPath = null;

        try {
            File appDir = getAppDir();
            File cacheDir = new File(appDir, "Logs");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            String logFileName = generateLogFileName(registrationId);
            File saveFile = new File(cacheDir, logFileName + ".txt");
            if (saveFile != null) {
                logPath = saveFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logPath;
    }
}

package com.utils;

import android.util.Log;

import com.android.appkit.AndroidApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the app: copies, MD5 digests, renames and the firmware package folder.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String FIRMWARE_DIR_NAME = "Firmware";
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Copies the whole stream into the file, replacing it. The stream is closed afterwards.
     */
    public static void copyInputStreamToFile(InputStream in, File file) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
        }
    }

    /**
     * Writes the file's content to the stream; the stream is left open.
     */
    public static void copyFileToOutStream(File file, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.flush();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes everything inside the folder, which itself stays.
     */
    public static void deleteAllFilesAndSubDirs(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFilesAndSubDirs(file);
            }
            if (!file.delete()) {
                Log.d(TAG, "Can't delete " + file);
            }
        }
    }

    /**
     * The MD5 digest of the file as 32 lower-case hex digits, or null if it can't be read.
     */
    public static String fileToMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e(TAG, "Can't compute MD5 of " + file + ": " + e);
            return null;
        }
    }

    /**
     * The file of a downloaded firmware package, in the app's firmware folder (made if missing).
     */
    public static File getFirmwarePackageFile(String fileName) {
        File dir = new File(CaptureUtils.getAppDir(AndroidApplication.getInstance()), FIRMWARE_DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d(TAG, "Can't create firmware folder " + dir);
        }
        return new File(dir, fileName);
    }

    /**
     * Moves the file at srcPath to destPath, replacing what is there.
     *
     * @return the file at destPath, or the source file if it could not be moved
     */
    public static File renameFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (src.equals(dest)) {
            return dest;
        }
        if (dest.exists() && !dest.delete()) {
            Log.d(TAG, "Can't replace " + dest);
            return src;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (src.renameTo(dest)) {
            return dest;
        }
        // renameTo fails across file systems: copy, then delete the source.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            Log.e(TAG, "Can't move " + src + " to " + dest + ": " + e);
            dest.delete();
            return src;
        }
        src.delete();
        return dest;
    }
}

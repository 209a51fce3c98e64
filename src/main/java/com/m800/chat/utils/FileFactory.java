/*
 * Creates empty image and video files with unique names in the shared public Pictures and Movies
 * directories, ready for new media to be written into them. On any IOException the failure is
 * logged and null is returned, so callers must check for null.
 */
package com.m800.chat.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileFactory {

    public File createTemporaryImageFile() {
        // The name is the prefix plus current epoch milliseconds, and File.createTempFile adds a
        // random number and the suffix, e.g. millis 1234 gives a name like JPEG_1234_ followed by
        // digits and ".jpg"; createTempFile creates the file atomically, so two calls never return
        // the same file.
        String timeStamp = "JPEG_" + System.currentTimeMillis();
        String imageFileName = timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Log.e("FileFactory", "Failed to create temporary image file", e);
        }
        return image;
    }

    public File createTemporaryVideoFile() {
        String timeStamp = "VIDEO_" + System.currentTimeMillis();
        String videoFileName = timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File video = null;
        try {
            video = File.createTempFile(
                    videoFileName,  /* prefix */
                    ".mp4",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Log.e("FileFactory", "Failed to create temporary video file", e);
        }
        return video;
    }
}

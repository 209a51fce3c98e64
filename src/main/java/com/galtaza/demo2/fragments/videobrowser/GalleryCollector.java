/*
 * Finds recorded videos and saved photos by file name and turns them into gallery items. A name
 * qualifies only if it has an '@' followed later by a dot and a lowercase mp4 or flv (videos) or
 * png or jpg (photos) extension. The text before the last such '@' is unescaped into the camera
 * name. The two single-name methods return null on a mismatch, while the two folder scans return a
 * list that may be empty but is never null.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.util.Log;

import com.utils.CaptureUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GalleryCollector {
    public static final String TAG = "VideoCollector";
    public static final String VIDEO_FILE_PATTERN = "(.*)(@)(.*)(\\.)((mp4|flv)$)";
    // Simple pattern to handle image
    public static final String PHOTO_FILE_PATTERN = "(.*)(@)(.*)(\\.)((png|jpg)$)";

    public static GalleryItem generateGalleryItemForImage(String fullFileName, String absolutePath, long date) {
        Pattern pattern = Pattern.compile(PHOTO_FILE_PATTERN);
        Matcher m = pattern.matcher(fullFileName);
        if (m.matches()) {
            // Only the bare name is matched; absolutePath and date are stored as given.
            return GalleryItem.createPhotoItem(CaptureUtils.unescapeDeviceName(m.group(1)), date, fullFileName, absolutePath);
        } else {
            return null;
        }
    }

    public static GalleryItem generateGalleryItemForVideo(String fullFileName, String absolutePath, long date) {
        Pattern pattern = Pattern.compile(VIDEO_FILE_PATTERN);
        Matcher m = pattern.matcher(fullFileName);
        if (m.matches()) {
            return GalleryItem.createVideoItem(CaptureUtils.unescapeDeviceName(m.group(1)), date, fullFileName, absolutePath);
        } else {
            return null;
        }
    }

    public static List<GalleryItem> getRecordedVideos() {
        File dir = CaptureUtils.getVideoDirLegacy();
        Log.i(TAG, "Collect video in folder: " + dir);

        // listFiles returns null when the folder is missing, is not a directory or cannot be read,
        // and the null check below turns that into an empty list.
        File[] videoFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                Pattern pattern = Pattern.compile(VIDEO_FILE_PATTERN);
                Matcher m = pattern.matcher(filename);
                return m.matches();
            }
        });

        List<GalleryItem> items = new ArrayList<>();
        Matcher m;
        Pattern pattern = Pattern.compile(VIDEO_FILE_PATTERN);

        if (videoFiles != null && videoFiles.length > 0) {
            for (int i = 0; i < videoFiles.length; i++) {
                // Matched again only to extract the camera name group, since the filter has
                // already rejected every other name. Items follow listFiles order, which is
                // unspecified, and take the file's last-modified time in milliseconds.
                m = pattern.matcher(videoFiles[i].getName());
                if (m.matches()) {
                    items.add(GalleryItem.createVideoItem(
                            CaptureUtils.unescapeDeviceName(m.group(1)),
                            videoFiles[i].lastModified(), videoFiles[i].getName(),
                            videoFiles[i].getAbsolutePath()));
                }
            }
        }

        return items;
    }

    public static List<GalleryItem> getSavedPhotos() {
        File dir = CaptureUtils.getImageDirLegacy();

        Log.i(TAG, "Collect photo in folder: " + dir);

        File[] photoFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                Pattern pattern = Pattern.compile(PHOTO_FILE_PATTERN);
                Matcher m = pattern.matcher(filename);

                return m.matches();
            }
        });

        List<GalleryItem> items = new ArrayList<>();
        Matcher m;
        Pattern pattern = Pattern.compile(PHOTO_FILE_PATTERN);

        if (photoFiles != null && photoFiles.length > 0) {
            for (int i = 0; i < photoFiles.length; i++) {
                // Same two-pass scheme as getRecordedVideos, using the photo pattern.
                m = pattern.matcher(photoFiles[i].getName());
                if (m.matches()) {
                    items.add(GalleryItem.createPhotoItem(
                            CaptureUtils.unescapeDeviceName(m.group(1)),
                            photoFiles[i].lastModified(), photoFiles[i].getName(),
                            photoFiles[i].getAbsolutePath()));
                }
            }
        }

        return items;
    }

}

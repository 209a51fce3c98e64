/*
 * Holds one gallery entry: camera name, file name and path, a millisecond timestamp, a photo or
 * video kind and a selection flag. Items come only from the two factories, which fix the kind. The
 * setters change the other fields, and most of them return the item for chaining.
 */
package com.galtaza.demo2.fragments.videobrowser;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GalleryItem {
    private String cameraName;
    private String fileName;
    private String filePath;
    private long time;

    /**
     * 0 for photos and 1 for videos; set only by the factories and read by isVideo.
     */
    private int mediaType;
    private boolean selected = false;

    private GalleryItem(String name, long time, String fileName, String filePath) {
        this.cameraName = name;
        this.time = time;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public static GalleryItem createPhotoItem(String cameraName, long time, String fileName, String filePath) {
        GalleryItem item = new GalleryItem(cameraName, time, fileName, filePath);
        item.mediaType = 0;
        return item;
    }

    public static GalleryItem createVideoItem(String cameraName, long time, String fileName, String filePath) {
        GalleryItem item = new GalleryItem(cameraName, time, fileName, filePath);
        item.mediaType = 1;
        return item;
    }

    public String getCameraName() {
        return this.cameraName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFormattedDate() {
        // Builds a new formatter on each call, using the default locale and time zone. The result
        // gives the month abbreviation, day and year, then a 12-hour time with an AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mm:ss a");
        return sdf.format(time);
    }

    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVideo() {
        return mediaType == 1;
    }

    public GalleryItem setCameraName(String cameraName) {
        this.cameraName = cameraName;
        return this;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public GalleryItem setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public GalleryItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public GalleryItem setTime(long time) {
        this.time = time;
        return this;
    }

    @Override
    public String toString() {
        // Prints time as raw milliseconds, not as the formatted date.
        return String.format(Locale.US, "Camera name: %s, file path: %s, lastModified: %s", cameraName, filePath, time);
    }
}

/*
 * Holds one recorded video: camera name, capture time, file path and a selection flag that starts
 * false. Setters return the same object so calls can be chained, and the fragment's load task
 * sorts by time.
 */
package com.galtaza.demo2.fragments.videobrowser;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * VideoItem describes single video
 */

public class VideoItem {
    private String cameraName;
    /**
     * Treated as milliseconds since the epoch when formatted.
     */
    private long time;
    private String filePath;
    private boolean selected = false;

    public VideoItem(String cameraName, long time, String filePath) {
        this.cameraName = cameraName;
        this.time = time;
        this.filePath = filePath;
    }

    public String getFormattedDate() {
        // 12-hour clock with an AM/PM marker, in the default locale and time zone; a new formatter
        // is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mm:ss a");
        return sdf.format(time);
    }

    public String getCameraName() {
        return cameraName;
    }

    public VideoItem setCameraName(String cameraName) {
        this.cameraName = cameraName;
        return this;
    }

    public long getTime() {
        return time;
    }

    public VideoItem setTime(long time) {
        this.time = time;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public VideoItem setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public VideoItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    @Override
    public String toString() {
        // Locale.US keeps number formatting the same on every device locale.
        return String.format(Locale.US, "Camera name %s, time %d, file path %s", cameraName, time, filePath);
    }
}

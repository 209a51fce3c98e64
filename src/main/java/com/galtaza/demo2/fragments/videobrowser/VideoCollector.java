package com.galtaza.demo2.fragments.videobrowser;

import android.util.Log;

import com.utils.CaptureUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the recorded videos for the video browser: files named "<camera>@<time>.mp4" (or .flv)
 * in the legacy video folder.
 */
public class VideoCollector {
    public static final String TAG = "VideoCollector";

    /**
     * Always returns a new, mutable list; a missing or unreadable folder gives an empty one.
     */
    public static List<VideoItem> getRecordedVideos() {
        File dir = CaptureUtils.getVideoDirLegacy();
        Log.i(TAG, "Collect video in folder: " + dir);

        final Pattern pattern = Pattern.compile(GalleryCollector.VIDEO_FILE_PATTERN);
        File[] videoFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return pattern.matcher(filename).matches();
            }
        });

        List<VideoItem> items = new ArrayList<>();
        if (videoFiles != null) {
            for (File videoFile : videoFiles) {
                Matcher m = pattern.matcher(videoFile.getName());
                if (m.matches()) {
                    items.add(new VideoItem(CaptureUtils.unescapeDeviceName(m.group(1)),
                            videoFile.lastModified(), videoFile.getAbsolutePath()));
                }
            }
        }

        return items;
    }
}

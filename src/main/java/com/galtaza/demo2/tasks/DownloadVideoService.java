package com.galtaza.demo2.tasks;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Downloads an event video the same way DownloadImageService downloads an image, and sends the
 * same "progress" broadcast when the file is written. Shared videos go to the sharing directory,
 * others to the video directory named after the device.
 */
public class DownloadVideoService extends DownloadImageService {
    public static final String EXTRA_VIDEO_URL = "extra_string_video_url";
    public static final String EXTRA_SHARE_VIDEO = "extra_boolean_share_video";

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            intent.putExtra(EXTRA_IMAGE_URL, intent.getStringExtra(EXTRA_VIDEO_URL));
            intent.putExtra(EXTRA_SHARE_IMAGE, intent.getBooleanExtra(EXTRA_SHARE_VIDEO, false));
        }
        super.onHandleIntent(intent);
    }
}

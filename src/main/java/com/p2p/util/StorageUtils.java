package com.p2p.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Folders of the P2P layer on the external storage.
 */
public class StorageUtils {
    private static final String TAG = "StorageUtils";
    private static final String P2P_DIR_NAME = "P2pCache";
    private static final String VIDEO_CACHE_DIR_NAME = "video";

    /**
     * Folder where SD card sessions cache the received files; made if missing.
     */
    public static File getVideoCacheDirectory() {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), P2P_DIR_NAME), VIDEO_CACHE_DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d(TAG, "Can't create video cache directory: " + dir);
        }
        return dir;
    }
}

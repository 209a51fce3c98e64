/*
 * Downloads one file from the URL in the incoming intent into local storage, then announces it
 * with a local broadcast. IntentService handles each intent on its worker thread, one at a time.
 * The shareImage flag picks the folder and naming: the sharing folder with the URL's own file
 * name, or the video folder with a name built from the device name and the URL's file name. A
 * broadcast is sent only after a complete write; an empty URL or an IOException ends the work
 * without one.
 */
package com.galtaza.demo2.tasks;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.utils.StringUtils;
import com.utils.AppUtils;
import com.utils.CaptureUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadImageService extends IntentService {
    /**
     * The action string and EXTRA_DOWNLOAD_PROGRESS use the same value.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "progress";

    /**
     * Input extras read from the incoming intent.
     */
    public static final String EXTRA_IMAGE_URL = "extra_string_image_url";
    public static final String EXTRA_DEVICE_NAME = "extra_string_device_name";
    public static final String EXTRA_SHARE_IMAGE = "extra_boolean_share_image";

    /**
     * Output extras put into the completion broadcast.
     */
    public static final String EXTRA_DOWNLOAD_PROGRESS = "progress";
    public static final String EXTRA_DOWNLOAD_FILE_PATH= "file_path";
    public static final String EXTRA_DOWNLOAD_FILE_NAME= "file_name";

    public DownloadImageService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        String deviceName = intent.getStringExtra(EXTRA_DEVICE_NAME);
        boolean shareImage = intent.getBooleanExtra(EXTRA_SHARE_IMAGE, false);

        Log.d("DownloadService", "DownloadImageService onHandleIntent, url: "+imageUrl
                + ", deviceName: "+deviceName
                + ", shareImage? "+shareImage);


        // An empty or absent URL ends the work before any file is created, and no broadcast is
        // sent.
        if(TextUtils.isEmpty(imageUrl)) {
            Log.e("DownloadService", "Download URL is empty, exit");
            return;
        }

        File outputDir;
        String fileName = StringUtils.getFileNameFromUrl(imageUrl);
        if (shareImage) {
            outputDir = AppUtils.getSharingAppDir(getApplicationContext(), true);
        } else {
            outputDir = CaptureUtils.getVideoDir(getApplicationContext());
            // In this branch only, the URL's file name becomes input to the device-specific name,
            // not the final name.
            fileName = AppUtils.getVideoDownloadFileName(deviceName, fileName);
        }
        File localFile = new File(outputDir, fileName);

        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(imageUrl);
            // A plain URLConnection is used, with no timeouts set and no check of the response
            // code before reading.
            URLConnection connection = url.openConnection();
            connection.connect();
            input = new BufferedInputStream(connection.getInputStream());

            Log.d("DownloadService", "Download local path: "+localFile.getAbsolutePath()+", file name: "+fileName);
            output = new FileOutputStream(localFile);
            byte[] data = new byte[1024];
            int len;
            while ((len = input.read(data)) != -1) {
                output.write(data, 0, len);
            }
            output.flush();
            // The streams are closed here so the file is complete before it is announced. The
            // finally block calls closeQuietly on them again, which matters when an exception
            // skips these lines.
            output.close();
            input.close();

            Intent localIntent = new Intent(ACTION_DOWNLOAD_PROGRESS);
            // Progress is reported only once, as 100 after the whole file is written; no partial
            // values are sent.
            localIntent.putExtra(EXTRA_DOWNLOAD_PROGRESS, 100);
            localIntent.putExtra(EXTRA_DOWNLOAD_FILE_NAME, fileName);
            localIntent.putExtra(EXTRA_DOWNLOAD_FILE_PATH, localFile.getAbsolutePath());
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    /**
     * Accepts null so the finally block can pass streams that were never opened, and ignores close
     * errors so cleanup cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

/*
 * onPreExecute tells the listener on the main thread that the upload started. doInBackground sends
 * the file as the single multipart part "file" in a chunked POST and succeeds only on HTTP 200.
 * onPostExecute maps that result to done or to the upload-failed sub error code. Cancellation is
 * checked between 4 KB reads.
 */
package com.galtaza.demo2.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.galtaza.demo2.utils.UpgradeFailUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a firmware file to the repeater's web interface as a multipart form post.
 */
public class UploadFirmwareTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "RepeaterOta";
    /**
     * Declared in the Content-Type header, then written as "--" + BOUNDARY before the part and
     * "\r\n--" + BOUNDARY + "--" after it.
     */
    private static final String BOUNDARY = "----FirmwareUploadBoundary";
    private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    /**
     * Up to 120 s may pass while waiting for data, including the response after the last byte,
     * against only 15 s to connect.
     */
    private static final int READ_TIMEOUT_MILLIS = 120 * 1000;

    private final String uploadUrl;
    private final File file;
    private final UploadFirmwareListener listener;

    public interface UploadFirmwareListener {
        void onUploadFirmwareStarted();

        void onUploadFirmwareDone();

        /** errorCode: one of UpgradeFailUtils' repeater sub error codes. */
        void onUploadFirmwareFailed(int errorCode);
    }

    public UploadFirmwareTask(String uploadUrl, File file, UploadFirmwareListener listener) {
        this.uploadUrl = uploadUrl;
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onUploadFirmwareStarted();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // A value of 0 picks the default chunk size; chunked mode streams the body instead of
            // buffering it all to compute a Content-Length.
            connection.setChunkedStreamingMode(0);

            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            output.writeBytes("--" + BOUNDARY + "\r\n");
            output.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
            // The blank line ends the part headers, and the raw file bytes follow directly.
            output.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            InputStream input = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int count;
                // isCancelled is checked before each read, so a cancel stops the copy within one
                // 4096-byte buffer.
                while (!isCancelled() && (count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } finally {
                input.close();
            }
            // A cancelled upload never writes the closing boundary and returns false; AsyncTask
            // then calls onCancelled, not onPostExecute.
            if (isCancelled()) {
                return false;
            }
            output.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            output.flush();
            output.close();

            // getResponseCode finishes the request and waits for the reply; any other status, even
            // another 2xx such as 204, counts as a failure.
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "Upload firmware " + file.getName() + ", response: " + responseCode);
            return responseCode == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Log.e(TAG, "Upload firmware failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener == null) {
            return;
        }
        // Every return in doInBackground is a non-null Boolean, so this unboxing cannot throw.
        if (success) {
            listener.onUploadFirmwareDone();
        } else {
            listener.onUploadFirmwareFailed(UpgradeFailUtils.REPEATER_LOCAL_OTA_SUB_ERR_UPLOAD_FW_FAILED);
        }
    }
}

/*
 * Downloads a list of device log files over HTTP into an internal folder in the background. It
 * then zips and encrypts that folder and passes the resulting path to DownloadDeviceLogPresenter.
 * A start intent carries the URLs and the device id. onHandleIntent clears the folder and calls
 * downloadFiles, which calls downloadFile once per URL. The volatile downloading flag is shared
 * between threads: onStartCommand clears it on the main thread when a stop intent arrives, which
 * halts the loop before the next URL and suppresses the result, while start intents are handled
 * one at a time on the worker thread.
 */
package com.galtaza.demo2.fragments.log.download;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galtaza.demo2.utils.AppLogUtils;
import com.utils.AppUtils;
import com.utils.CaptureUtils;
import com.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadDeviceLogService extends IntentService {

    /**
     * Action names and extra keys that callers put in the Intent; the two actions are compared
     * ignoring case.
     */
    public static final String ACTION_START_DOWNLOAD = "DownloadDeviceLogService_action_start_download";
    public static final String ACTION_STOP_DOWNLOAD = "DownloadDeviceLogService_action_stop_download";
    public static final String EXTRA_DOWNLOAD_URLS = "DownloadDeviceLogService_extra_download_urls";
    public static final String EXTRA_DEVICE_ID = "DownloadDeviceLogService_extra_device_id";

    /**
     * Raw List that holds the URL strings from the most recent start intent.
     */
    private List downloadUrls;
    private String deviceId;
    /**
     * Volatile because onStartCommand writes it on the main thread while onHandleIntent and
     * downloadFiles read it on the worker thread.
     */
    private volatile boolean downloading;
    private DownloadDeviceLogPresenter presenter;

    public DownloadDeviceLogService() {
        super("DownloadDeviceLogService");
        presenter = new DownloadDeviceLogPresenter();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Clear the flag at once so a running download sees the stop before the queued intent runs.
        if (intent != null && ACTION_STOP_DOWNLOAD.equalsIgnoreCase(intent.getAction())) {
            downloading = false;
        }
        // Passing the intent on means a stop intent is also queued and later reaches
        // onHandleIntent, where it clears the flag a second time.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase(ACTION_START_DOWNLOAD)) {
                // Start downloading
                downloading = true;

                File appInternalDir = CaptureUtils.getInternalAppDir(getApplicationContext());
                File deviceLogInternalDir = AppUtils.getInternalDeviceLogDir(getApplicationContext(), true);

                // getStringArrayListExtra returns null when the extra is absent, which the next
                // check covers.
                downloadUrls = intent.getStringArrayListExtra(EXTRA_DOWNLOAD_URLS);
                deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
                // If the list is null or empty, nothing is deleted or downloaded, but downloading
                // is still true, so the folder's existing contents are zipped and posted.
                if (downloadUrls != null && downloadUrls.size() > 0) {
                    // Delete all old and temp files in the folder.
                    FileUtils.deleteAllFilesAndSubDirs(deviceLogInternalDir);
                    downloadFiles(downloadUrls, deviceLogInternalDir);
                }

                // The flag is false here only if a stop intent arrived while the files were
                // downloading.
                if (downloading) {
                    // Zip and encrypt the device log folder.
                    postEncryptedLog(appInternalDir, deviceLogInternalDir, deviceId);
                } else {
                    // Don't notify the result.
                    Log.d("Lucy", "Download device log cancel, don't notify");
                }
                // Reset downloading flag
                downloading = false;

            } else if (action.equalsIgnoreCase(ACTION_STOP_DOWNLOAD)) {
                // Stop downloading
                downloading = false;
            }
        } else {
            // A null intent or an empty action is only logged, and no event is posted.
            Log.d("Lucy", "Start download device log failed, action is null");
        }
    }

    /**
     * Runs on the worker thread; whatever path zipAndEncryptDir returns is logged and handed to
     * the presenter unchanged.
     */
    private void postEncryptedLog(File appInternalDir, File deviceLogInternalDir, String deviceId) {
        String encryptedFilePath = AppLogUtils.zipAndEncryptDir(appInternalDir, deviceLogInternalDir, deviceId);
        Log.d("Lucy", "Do post download device log action: encrypted file path: " + encryptedFilePath);
        presenter.downloadDeviceLogCompleted(encryptedFilePath);
    }

    /**
     * The flag is checked before each URL, not inside a transfer, so a stop takes effect between
     * files. For example, with three URLs and a stop during the second, the second file finishes
     * and the loop breaks before the third. Returns the paths of the files that were saved
     * successfully.
     */
    private List downloadFiles(List urls, File deviceLogInternalDir) {
        List pathList = new ArrayList<>();
        // Unchecked cast of the raw list; a non-String element would throw ClassCastException
        // here.
        for (String url : (List<String>) urls) {
            if (downloading) {
                // Still downloading
                Log.d("Lucy", "Downloading file log: " + url);
                String fileName = AppLogUtils.getFileNameFromLogUrl(url);
                // The name comes from the URL alone, so two URLs that yield the same name write to
                // the same path and the later one overwrites the earlier.
                String filePath = deviceLogInternalDir.getAbsolutePath() + File.separator + fileName;
                boolean result = downloadFile(url, filePath);
                Log.d("Lucy", "Download file log: " + filePath + ", success? " + result);
                if (result) {
                    // Add the file path to the list
                    pathList.add(filePath);
                }
            } else {
                // Stop downloading
                break;
            }
        }
        return pathList;
    }

    /**
     * Returns true only when a 200 response body has been fully copied to path; an empty url
     * returns false without a request.
     */
    private boolean downloadFile(String url, String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            String currentUrl = url;
            boolean redirect = true;
            // The first request and at most one redirect
            int attemptsLeft = 2;
            // With attemptsLeft at 2, the first pass makes the original request. A 301, 302 or 303
            // response sets currentUrl from Location and allows one more pass. If that second
            // response is also a redirect, attemptsLeft is 0 and the method returns false.
            while (redirect && attemptsLeft > 0) {
                attemptsLeft--;
                redirect = false;
                HttpURLConnection connection = null;
                DataInputStream dataInStream = null;
                FileOutputStream output = null;
                try {
                    URL downloadUrl = new URL(currentUrl);
                    connection = (HttpURLConnection) downloadUrl.openConnection();
                    // Connect and read each time out after 20000 ms.
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    // Any other non-redirect code leaves result false and redirect false, so the
                    // loop ends.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Download the file
                        dataInStream = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                        // Create new file instance
                        output = new FileOutputStream(path);
                        int count;
                        byte[] buffer = new byte[1024];
                        // Copies chunks of up to 1024 bytes until read returns -1 at the end of
                        // the stream.
                        while ((count = dataInStream.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                        output.flush();

                        result = true;
                    } else {
                        Log.d("Lucy", "Download camera log, response code: " + responseCode);
                        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                                || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                            // Redirect downloading
                            currentUrl = connection.getHeaderField("Location");
                            Log.d("Lucy", "Download camera log, redirect URL: " + currentUrl);
                            redirect = true;
                            connection.disconnect();
                        }
                    }
                } catch (IOException e) {
                    // An IOException leaves result false, and because redirect was reset at the
                    // top of the loop, no retry follows.
                    e.printStackTrace();
                } finally {
                    // Release resource
                    if (dataInStream != null) {
                        try {
                            dataInStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                        // A partially written file is deleted on failure; this runs only if the
                        // output stream was opened.
                        if (!result) {
                            new File(path).delete();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }
        return result;
    }
}

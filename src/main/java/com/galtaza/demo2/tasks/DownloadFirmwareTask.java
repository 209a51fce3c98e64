/*
 * Downloads a list of firmware parts on a background thread and reports the saved files to a
 * listener on the main thread. The constructor copies the parts, onPreExecute creates the result
 * list and signals the start, and doInBackground sorts the parts by index and handles them in that
 * order. A part whose local file already has the expected MD5 is reused; otherwise downloadFile
 * fetches it, following at most one redirect, and the MD5 is checked again. The first failed
 * download or MD5 mismatch stops the loop. onPostExecute hands over the collected list on success,
 * or reports failure with a null reason.
 */
package com.galtaza.demo2.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.galtaza.demo2.fragments.fwupgrade.LocalFirmware;
import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadFirmwareTask extends AsyncTask<String, Integer, Boolean> {

    private static final String TAG = "Dana";

    /**
     * Copy of the caller's list, sorted in place by doInBackground.
     */
    private List<OtaFirmware> firmwares;
    /**
     * Created in onPreExecute and filled only by doInBackground. On success the listener receives
     * this same list.
     */
    private List<LocalFirmware> downloadedFirmwares;
    private DownloadFirmwareListener listener;

    private SetupCameraPreferences cameraPreferences;

    public interface DownloadFirmwareListener {
        void onDownloadFirmwareStarted();

        void onDownloadFirmwareDone(List<LocalFirmware> downloadedFirmwares);

        void onDownloadFirmwareFailed(String reason);

        void onDownloadFirmwareProgress(int currentDownloadFwIndex);
    }

    /**
     * Orders parts by ascending index, so parts with indices 5, 2 and 9 are handled as 2, 5, 9.
     */
    private Comparator<OtaFirmware> firmwareComparator = new Comparator<OtaFirmware>() {
        private int compareByIndex(OtaFirmware left, OtaFirmware right) {
            return left.getIndex() - right.getIndex();
        }

        @Override
        public int compare(OtaFirmware left, OtaFirmware right) {
            return compareByIndex(left, right);

        }
    };

    public DownloadFirmwareTask(List<OtaFirmware> firmwares, DownloadFirmwareListener listener) {
        this.listener = listener;
        // Copying keeps the sort in doInBackground from reordering the caller's list.
        this.firmwares = new ArrayList<>(firmwares);
        this.cameraPreferences = new SetupCameraPreferences();
    }

    @Override
    protected void onPreExecute() {
        // AsyncTask runs onPreExecute on the main thread before doInBackground, so the list exists
        // before the loop adds to it.
        downloadedFirmwares = new ArrayList<>();
        if (listener != null) {
            listener.onDownloadFirmwareStarted();
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        boolean isOtaDownloadSuccess = true;
        if (firmwares == null || firmwares.size() == 0) {
            Log.d(TAG, "Download OTA fw failed, empty OTA firmware list");
            return false;
        }
        // Sorting happens on the background thread, which owns the copied list at this point.
        Collections.sort(firmwares, firmwareComparator);
        int index = 0;
        for (OtaFirmware otaFirmware : firmwares) {
            index++;
            // Progress is the 1-based position in sorted order, not the part's index. Parts with
            // indices 2, 5 and 9 report 1, 2 and 3.
            publishProgress(index);

            LocalFirmware localFirmware = new LocalFirmware();
            localFirmware.setIndex(otaFirmware.getIndex());
            localFirmware.setMd5(otaFirmware.getMd5());
            localFirmware.setModelId(otaFirmware.getModelId());
            localFirmware.setVersion(otaFirmware.getVersion());
            String pkg = otaFirmware.getPkg();
            // The local file name comes only from the package URL, since no content disposition or
            // MIME type is passed.
            String fileName = URLUtil.guessFileName(pkg, null, null);
            File localFwFile = FileUtils.getFirmwarePackageFile(fileName);

            // Runs before the part is checked or downloaded, so the index of a part that then
            // fails is also passed on.
            cameraPreferences.putLocalOtaFirmwarePart(otaFirmware.getIndex());

            String fileMd5 = null;
            if (localFwFile.exists()) {
                fileMd5 = FileUtils.fileToMd5(localFwFile);
            }
            // The comparison ignores case, so an upper-case and a lower-case hex digest of the
            // same bytes match. A missing file leaves fileMd5 null and goes to the download
            // branch.
            if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(otaFirmware.getMd5())) {
                // local fw already exist
                Log.d(TAG, "Fw package already exist: " + localFwFile.getAbsolutePath());
                localFirmware.setFirmwareName(fileName);
                downloadedFirmwares.add(localFirmware);
                continue;
            } else {
                Log.d(TAG, "Downloading fw package: " + otaFirmware.getPkg() + ", index: " + otaFirmware.getIndex() + ", local file: " + localFwFile.getAbsolutePath());
                boolean downloadSuccess = downloadFile(otaFirmware.getPkg(), localFwFile, otaFirmware.getMd5());
                if (downloadSuccess) {
                    // The digest is recomputed from the written file, because a completed HTTP 200
                    // transfer does not prove the bytes are correct.
                    fileMd5 = FileUtils.fileToMd5(localFwFile);
                    Log.d(TAG, "Downloading fw package success, length: " + localFwFile.length() + ", file MD5: " + fileMd5);
                    if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(otaFirmware.getMd5())) {
                        localFirmware.setFirmwareName(fileName);
                        downloadedFirmwares.add(localFirmware);
                        continue;
                    } else {
                        isOtaDownloadSuccess = false;
                        Log.d(TAG, "MD5 mismatched, ota MD5: " + otaFirmware.getMd5() + ", file MD5: " + fileMd5);
                        // Stops at the first mismatch. Later parts are not tried, and the parts
                        // collected so far are not passed to the listener.
                        break;
                    }
                } else {
                    Log.d(TAG, "Downloading fw package: " + otaFirmware.getPkg() + " failed, exit fw downloading");
                    isOtaDownloadSuccess = false;
                    break;
                }
            }
        }
        return isOtaDownloadSuccess;
    }

    @Override
    protected void onPostExecute(Boolean isDownloadSuccess) {
        // doInBackground returns only true or false, never null, so this unboxing cannot throw.
        if (isDownloadSuccess) {
            if (listener != null) {
                listener.onDownloadFirmwareDone(downloadedFirmwares);
            }
        } else {
            if (listener != null) {
                // Every failure path reports a null reason. The log is the only place the cause is
                // recorded.
                listener.onDownloadFirmwareFailed(null);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only one value is published at a time, so the first element is the current position.
        int currentTotalProgress = values[0];
        if (listener != null) {
            listener.onDownloadFirmwareProgress(currentTotalProgress);
        }
    }

    /**
     * Downloads the file, following one redirect at most (two attempts in total).
     */
    private boolean downloadFile(String downloadUrl, File localFile, String expectedFileMd5) {
        boolean isDownloadSuccess = false;
        boolean isDownloadDone;
        int downloadRetryTime = 1;
        do {
            DataInputStream input = null;
            OutputStream output = null;
            // Reset on every pass, so only the redirect branch can cause another pass. Errors and
            // non-redirect codes end the loop.
            isDownloadDone = true;
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Connect and read are each limited to 20 seconds. A timeout is an IOException and
                // counts as a failed download.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.connect();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    input = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                    // Overwrites any existing file at this path, including a stale copy whose MD5
                    // did not match.
                    output = new FileOutputStream(localFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.flush();
                    isDownloadSuccess = true;
                } else {
                    Log.d(TAG, "Download camera fw file, response code: " + responseCode);
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                            || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        isDownloadDone = false;
                        // The Location header becomes the URL for the next pass. If the header is
                        // missing, the next pass fails when building the URL.
                        downloadUrl = connection.getHeaderField("Location");
                        Log.d(TAG, "Download camera fw file, redirect URL: " + downloadUrl);
                        connection.disconnect();
                    }
                }
            } catch (IOException e) {
                // An IOException leaves success false and the done flag true, so the download is
                // not retried.
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException ignored) {
                }
            }
            if (isDownloadDone) {
                break;
            } else {
                // Starting at 1, the first redirect brings this to 0 and the loop runs once more.
                // A second redirect brings it to -1 and the loop ends with failure.
                downloadRetryTime -= 1;
            }
        } while (downloadRetryTime >= 0);

        return isDownloadSuccess;
    }
}

/*
 * Downloads a URI to a local file over HTTP GET, reporting to a DownloadListener and honouring a
 * shared cancel flag. The main method creates the parent folder and turns the URI into a URL. It
 * then opens the request with a 30 second connect timeout and any custom headers, and streams to
 * the path through a progress listener. Failures are reported as negative DownloadError codes
 * through onError, together with a false return.
 */
package com.elvavo.filetransfer;

import com.elvavo.Log;
import com.elvavo.connect.HttpClientConnection;
import com.elvavo.connect.HttpRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FileDownload {
    private static final String TAG = FileDownload.class.getSimpleName();


    /**
     * Same as the full overload, with no custom headers.
     */
    public static boolean download(@Nonnull URI uri, @Nonnull final String path,
                                   @Nonnull final DownloadListener listener, @Nonnull final AtomicBoolean cancelled) {
        return download(uri, path, listener, null, cancelled);
    }

    /**
     * Download file to the given path
     *
     * @param uri      The url of the file to download
     * @param path     The local path to save the file
     * @param listener Notify the download progress
     * @return true when the download succeed
     */
    public static boolean download(@Nonnull URI uri, @Nonnull final String path,
                                   @Nonnull final DownloadListener listener,  @Nullable Map<String, String> customHeaders,
                                   @Nonnull final AtomicBoolean cancelled) {
        boolean result = false;
        Log.d(TAG, "Request to download: " + uri);

		/*
         * Create folder if not exist
		 */
        File destParentFolder = new File(path).getParentFile();
        // A missing folder that mkdirs cannot create is reported as IoExceptionError before any
        // network work.
        if (!destParentFolder.exists() && !destParentFolder.mkdirs()) {
            listener.onError(DownloadError.IoExceptionError.getCode(), path);
            return false;
        }

		/*
         * Prepare URL object
		 */
        URL url;
        try {
            url = new URL(uri.toString());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Invalid url: " + uri, e);
            listener.onError(DownloadError.MalformedUrlExceptionError.getCode(), path);
            return false;
        }

		/*
         * Download file to local path
		 */
        try {
            HttpRequestBuilder httpRequest = new HttpRequestBuilder(url, "GET")
                    .setConnectTimeout(30000);
            if (customHeaders != null)
                httpRequest.addHeaders(customHeaders);

            httpRequest
                    .open()
                    .downloadFile(path, new HttpClientConnection.ProgressListener() {
                        private boolean downloading = false;
                        @Override
                        public int getUpdateIntervalMs() {
                            return 500;
                        }

                        @Override
                        public boolean onProgress(long currentSize, long totalSize) {
                            // onFileSaved fires once, on the first progress callback, with the
                            // total size; later callbacks only report the current size.
                            if (!downloading) {
                                // Download started
                                downloading = true;
                                listener.onFileSaved(path, totalSize);
                            }
                            // Update progress
                            listener.onProgress(currentSize);
                            // Returns false once the cancel flag is set. If the transfer then ends
                            // with IOException, the catch below reports UserCanceled instead of
                            // IoExceptionError.
                            return !cancelled.get();
                        }
                    });

            result = true;
            listener.onComplete(200, uri.toASCIIString(), path);
        } catch (IOException e) {
            Log.e(TAG, "Failed to download file", e);
            int errorCode = DownloadError.IoExceptionError.getCode();
            listener.onError(cancelled.get() ? DownloadError.UserCanceled.getCode() : errorCode, path);
        }

        return result;
    }

    /**
     * Download error types
     */
    public enum DownloadError {
        MalformedUrlExceptionError, IoExceptionError, UriSyntaxError, UnknownError, UserCanceled, DownloadInProgress;

        private final int mErrorCode;

        DownloadError() {
            // Codes follow declaration order: MalformedUrlExceptionError is -1, IoExceptionError
            // is -2, and so on up to DownloadInProgress at -6. Reordering the constants therefore
            // changes every code.
            mErrorCode = -(ordinal() + 1);
        }

        public static DownloadError fromCode(int errorCode) {
            DownloadError[] errors = DownloadError.values();
            // Inverts the code mapping, so -2 gives position 1, IoExceptionError. Codes that are
            // zero, positive or below -6 fall outside the array and give null.
            int position = -(errorCode + 1);
            return (position >= 0 && position < errors.length) ? errors[position] : null;
        }

        public int getCode() {
            return mErrorCode;
        }
    }
}

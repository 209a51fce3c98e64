/*
 * Callbacks that report a transfer's progress, HTTP completion, error code and saved file back to
 * the caller.
 */
package com.elvavo.filetransfer;

public interface DownloadListener {
    void onProgress(long contentLength);

    // For completed with http status code
    void onComplete(int statusCode, String responseText, String responseFilePath);

    void onError(int error, String responseFilePath);

    void onFileSaved(String filePath, long contentLength);
}

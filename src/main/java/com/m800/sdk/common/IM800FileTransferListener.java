/*
 * Reports a transfer's start with its path and total bytes, its progress as bytes done of the
 * total, and either its finish with a result code or its failure with an error code.
 */
package com.m800.sdk.common;

/**
 * Progress of a file upload or download.
 */
public interface IM800FileTransferListener {
    void transferStarted(String filePath, long totalBytes);

    void transferred(long transferredBytes, long totalBytes);

    void transferFinished(int resultCode, String description, String filePath);

    void transferFailed(int errorCode, String description);
}

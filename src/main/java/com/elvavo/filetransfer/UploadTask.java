/*
 * Runs on the connection executor after an allocation reply. It starts the HTTP upload only when
 * the reply is an allocation result for the MFS server with a session token, a parseable URL and
 * no pending cancel. Any other outcome reports FILE_UPLOAD_HOST_NOT_FOUND, or
 * FILE_UPLOAD_CANCELLED when the cancel flag was set. The path is removed from the task map at the
 * end of run.
 */
package com.elvavo.filetransfer;

import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.filetransfer.FileServerType;
import com.elvavo.channel.packet.filetransfer.FileTransferAllocateResult;
import com.elvavo.type.ElvavoError;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Task to perform file upload
 */
class UploadTask implements Runnable {
    final UploadRequestCallback callback;
    final ElvavoIQ iq;
    final String path;

    UploadTask(UploadRequestCallback callback, ElvavoIQ iq, String path) {
        this.callback = callback;
        this.iq = iq;
        this.path = path;
    }

    @Override
    public void run() {
        boolean result = false;
        boolean cancelled = false;
        URI url = null;

        if (iq instanceof FileTransferAllocateResult) {
            Log.d(FileUpload.TAG, "Successfully prepared file sharing, start to upload file...");
            FileTransferAllocateResult resultIQ = (FileTransferAllocateResult) iq;

            FileServerType type = resultIQ.getFileServerType();

            if (FileServerType.mfs == type) {
                Log.d(FileUpload.TAG, "Upload to MFS server...");
                String uri = resultIQ.getUrl();
                String token = resultIQ.getSessionId();
                if (token != null) {
                    try {
                        url = new URI(uri);
                    } catch (URISyntaxException e) {
                        Log.e(FileUpload.TAG, "File upload URISyntaxException:", e);
                    }

                    // Checked before any HTTP work, so a cancel issued while the allocation was
                    // pending ends the task here; a path missing from the map also counts as
                    // cancelled.
                    cancelled = callback.upload.isCancelled(path);
                    if (url != null & !cancelled) {
                        callback.upload.performUpload(url, token, callback.source, callback.transcode,
                                callback.store, callback.listener);
                        // Set whatever performUpload returns, since it reports HTTP failures and
                        // completion to the listener itself, so the fallback error below is not
                        // sent as well.
                        result = true;
                    }
                }
            }
        }

        if (!result) {
            int errCode = ElvavoError.FILE_UPLOAD_HOST_NOT_FOUND.code();
            if (cancelled) {
                errCode = ElvavoError.FILE_UPLOAD_CANCELLED.code();
            }
            callback.listener.onError(errCode, callback.source);
        }

        Log.d(FileUpload.TAG, "FileUpload removed upload task from list -- " + path);
        // Freeing the path lets the same file be uploaded again; while the path stays in the map,
        // addUpload rejects it as a duplicate.
        callback.upload.removeUpload(path);
    }
}

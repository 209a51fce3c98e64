/*
 * Receives the server's reply to a file transfer allocation request and turns it into an upload.
 * On success it registers the source path in FileUpload's task map and runs an UploadTask on the
 * connection's executor. On failure it maps the XMPP error to an upload error code for the
 * listener.
 */
package com.elvavo.filetransfer;

import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.type.ElvavoError;

import org.jivesoftware.smack.packet.XMPPError;

/**
 * Upload request callback
 */
class UploadRequestCallback implements ElvavoIQCallback {
    final FileUpload upload;
    final M800Source source;
    final boolean transcode;
    final FileServer.Store store;
    final UploadListener listener;

    UploadRequestCallback(FileUpload upload, M800Source source, boolean transcode, FileServer.Store store, UploadListener listener) {
        this.upload = upload;
        this.source = source;
        this.transcode = transcode;
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void complete(String id, ElvavoIQ resultIQ) {
        String key = source.getPath();
        UploadTask task = new UploadTask(this, resultIQ, key);
        // A path already in the task map is rejected as a duplicate, and the prepared task is
        // never run.
        if (!upload.addUpload(key)) {
            listener.onError(ElvavoError.FILE_UPLOAD_DUPLICATE_FILE.code(), source);
        } else {
            upload.connection.getExecutor().execute(task);
            Log.d(FileUpload.TAG, "FileUpload added upload task in list -- " + key);
        }

    }

    @Override
    public void error(ElvavoIQ errorIQ) {
        int errCode = ElvavoError.FILE_UPLOAD_REQUEST_FAILED.code();
        Log.e(FileUpload.TAG, "Failed to request file sharing!");
        // Cancel with feature-not-implemented means unsupported, any modify error means rejected,
        // and every other error keeps the generic request-failed code.
        if (errorIQ.getError().getType() == XMPPError.Type.CANCEL && XMPPError.Condition.feature_not_implemented.toString().equalsIgnoreCase(errorIQ.getError().getCondition())) {
            errCode = ElvavoError.FILE_UPLOAD_FEATURE_NOT_SUPPORTED.code();
        } else if (errorIQ.getError().getType() == XMPPError.Type.MODIFY) {
            errCode = ElvavoError.FILE_UPLOAD_REQUEST_REJECTED.code();
        }
        listener.onError(errCode, source);
    }
}

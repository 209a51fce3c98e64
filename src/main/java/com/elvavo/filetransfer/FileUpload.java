package com.elvavo.filetransfer;

import androidx.annotation.NonNull;

import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.filetransfer.FileServerType;
import com.elvavo.channel.packet.filetransfer.FileTransferAllocate;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.connect.HttpClientConnection;
import com.elvavo.connect.HttpRequestBuilder;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.type.ElvavoError;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

/**
 * Upload file to file server with upload detailed feedback
 */
public class FileUpload {
    static final String TAG = FileUpload.class.getSimpleName();

    final ElvavoConnection connection;

    // current upload tasks, <filePath, AtomicBoolean cancelled>
    // use AtomicBoolean as a thread safe boolean flag
    private final Map<String, AtomicBoolean> uploadTasks;

    /**
     * Constructor
     * @param connection ElvavoConnection
     */
    public FileUpload(@NonNull ElvavoConnection connection) {
        this.connection = connection;
        uploadTasks = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized so the check and the put happen as one step. It returns false while the same
     * path is already uploading, so a path uploads only once at a time.
     */
    final synchronized boolean addUpload(String path) {
        if (uploadTasks.containsKey(path)) {
            return false;
        }
        uploadTasks.put(path, new AtomicBoolean(false));
        return true;
    }

    final synchronized void removeUpload(String path) {
        uploadTasks.remove(path);
    }

    /**
     * An unknown path counts as cancelled, so progress stops once removeUpload has run for it.
     */
    final synchronized boolean isCancelled(String path) {
        AtomicBoolean cancelled = uploadTasks.get(path);
        return cancelled == null || cancelled.get();
    }

    /**
     * Cancel uploading for the specified file path or all cases
     *
     * @param path The file path to upload, or cancel all if specify {code null}
     * @return {code false} if the specified file is not uploading
     */
    public boolean cancelUpload(@Nullable String path) {
        // null flags every current upload and always returns true, even when nothing is running.
        // This path is not synchronized, so an upload added during the loop is not flagged.
        if (path == null) {
            for (AtomicBoolean cancelled : uploadTasks.values()) {
                cancelled.set(true);
            }
            return true;
        }

        AtomicBoolean cancelled = uploadTasks.get(path);
        if (cancelled != null) {
            cancelled.set(true);
            return true;
        }
        return false;
    }

    /**
     * Upload file to file server
     * <p>
     * The progress is reported via UploadListener provided
     *
     * @param source The resource of the uploading file
     * @param recipient The user id or anonymous id of recipient
     * @param groupId The group id where the file will be shared. set when uploading group file
     * @param forThumbnail <code>true</code> if uploading a thumbnail
     * @param fileType The MessageContentType of the uploading file
     * @param target The store to upload to
     * @param uploadListener Notify the upload progress
     */
    public void upload(@NonNull M800Source source, @Nullable String recipient, @Nullable String groupId,
                       boolean forThumbnail, IM800Message.MessageContentType fileType,
                       FileServer.Store target, @NonNull UploadListener uploadListener) {
        // Step one of two: ask the server over the channel for an upload slot.
        // UploadRequestCallback then starts the HTTP upload.
        FileTransferAllocate request = new FileTransferAllocate(fileType, forThumbnail);

        // Use MFS mode
        request.setFileServerType(FileServerType.mfs);
        request.setRecipient(recipient);
        request.setGroupId(groupId);

        int errCode = sendRequest(request, new UploadRequestCallback(this, source, forThumbnail, target, uploadListener));

        // Only send failures are reported here; the server's reply goes to the callback.
        if (errCode != ElvavoError.NO_ERROR.code()) {
            uploadListener.onError(errCode, source);
        }
    }

    /**
     * Send ElvavoIQ using smack connection
     * @param request ElvavoIQ
     * @param callback the callback
     * @return result code
     */
    protected int sendRequest(@NonNull final FileTransferAllocate request, @Nullable ElvavoIQCallback callback) {
        // Send request to server
        ElvavoChannel channel = this.connection.getChannel();
        // With no channel, nothing is sent and the callback is never invoked.
        if (channel != null) {
            return channel.sendIQ(request, callback);
        } else {
            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    /**
     * Perform file upload when the request was granted
     *
     * @param url          The http service url
     * @param token        The token granted by the server
     * @param source       The resource of the uploading file
     * @param forThumbnail The flag that sets the "Transcode" header
     * @param uploadListener     Notify the upload progress
     * @return the http status code, or an error code
     */
    protected int performUpload(@NonNull final URI url, @NonNull final String token,
                                final M800Source source, final boolean forThumbnail,
                                final FileServer.Store type, final UploadListener uploadListener) {
        ConnectionConfig connMgr = connection.getConnectionConfig();
        // Without an auth token nothing is sent and the listener is not told. Only the returned
        // code signals the failure.
        if (connMgr.getAuthToken() == null) {
            return ElvavoError.UNKNOWN_USER.code();
        } else {
            // For example, token "abc" and application "app" give "abc@app", so the profile store
            // becomes "profile/abc@app/".
            String jid = connMgr.getAuthToken() + "@" + connMgr.getApplicationName();
            final String path = source.getPath();

            HttpClientConnection.HttpResponse response = null;
            try {
                // URI.resolve keeps url's path only up to its last "/", so a base without a
                // trailing slash loses its last segment.
                URL uploadUrl = new URL(url.resolve(type.genStorePath(jid)).toString());

                Log.d(TAG, "Upload url:" + uploadUrl);
                Log.d(TAG, "Upload token received");

                HttpRequestBuilder request = new HttpRequestBuilder(uploadUrl, "POST")
                        .setConnectTimeout(connMgr.getSocketTimeoutMs())
                        .setReadTimeout(connMgr.getReadTimeoutMs());

                AuthHeaders.addAuthorizationHeader(request, connMgr.getApplication().getIdentifier(),
                        connMgr.getUniqueIdentifier(), token);

                // The Transcode header is sent only for thumbnails.
                if (forThumbnail) {
                    request.addHeader("Transcode", "1");
                }

                HttpClientConnection httpClient = request.open();
                Log.d(TAG, "FileBody:" + source.getPath());

                if (uploadListener != null) {
                    // onSent is called before any bytes go out, with the full source length.
                    uploadListener.onSent(source, source.getLength());
                }

                response = httpClient.uploadFile(source, type,
                        new HttpClientConnection.ProgressListener() {
                            @Override
                            public int getUpdateIntervalMs() {
                                // Progress arrives at most every 50 ms.
                                return 50;
                            }

                            @Override
                            public boolean onProgress(long currentSize, long totalSize) {
                                Log.d(TAG, "transferred: " + currentSize + "/" + totalSize);
                                if (uploadListener != null) {
                                    uploadListener.onProgress(currentSize);
                                }
                                // Returning false stops the transfer. That includes the case where
                                // the task has already been removed.
                                return !isCancelled(path);
                            }
                        });

            } catch (IOException e) {
                Log.e(TAG, "Failed to execute http request", e);
            }

            // An IOException leaves response null. The listener gets FILE_UPLOAD_HTTP_EXCEPTION
            // and -1 is returned.
            if (response == null) {
                if (uploadListener != null) {
                    uploadListener.onError(ElvavoError.FILE_UPLOAD_HTTP_EXCEPTION.code(), source);
                }
                return -1;
            }

            int statusCode = response.getStatusCode();
            Log.d(TAG, "FileUpload result code:" + statusCode);
            if (uploadListener != null) {
                String result = response.getBody();
                // A missing body turns even a 200 into 204, so onComplete is only reached with a
                // body to parse.
                if (result == null) {
                    statusCode = 204; // treat as error
                }

                if (200 == statusCode) {
                    Map<String,String> resultMap = AuthHeaders.parseJsonMap(result);
                    // Parse for fileId
                    String fileId = resultMap.get("fileId");
                    // For example, fileId "f1" resolves "files/f1/" against url. Without a fileId
                    // the web URL is null.
                    String webUrl = fileId == null ? null :
                            url.resolve(FileServer.Store.files.genStorePath(fileId)).toString();

                    uploadListener.onComplete(statusCode, webUrl, source, resultMap);
                } else {
                    uploadListener.onError(statusCode, source);
                }
            }
            // Without a listener the real status is returned even with a null body, because the
            // 204 substitution only happens inside the listener branch.
            return statusCode;
        }
    }

    /**
     * File transfer internal error code
     */
    public enum InternalError {
        /**
         * Fixed positive codes, separate from DownloadError's negative ones.
         */
        GENERIC_ERROR(900), FEATURE_NOT_SUPPORT(901);
        private int code;

        InternalError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}

/*
 * Deletes a file on the file server in two stages. deleteFile sends a FileTransferAllocate IQ over
 * the connection's channel. When the reply is a FileTransferAllocateResult with a non-empty URL,
 * sendDeleteRequest runs an HTTP DELETE as a background I/O task, placing that URL in the token
 * field of the Authorization header. The outcome reaches the caller only through the
 * DownloadListener. deleteFile itself returns the NOT_CONNECTED_SERVER code when there is no
 * channel, and otherwise whatever sendIQ returns.
 */
package com.elvavo.filetransfer;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.filetransfer.FileServerType;
import com.elvavo.channel.packet.filetransfer.FileTransferAllocate;
import com.elvavo.channel.packet.filetransfer.FileTransferAllocateResult;
import com.elvavo.connect.HttpClientConnection;
import com.elvavo.connect.HttpRequestBuilder;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.BackgroundTask;

import java.io.IOException;
import java.net.URL;

import javax.annotation.Nonnull;

public class FileDeleter {
    private static final String LOG_TAG = "a";

    private final ElvavoConnection connection;

    public FileDeleter(ElvavoConnection connection) {
        this.connection = connection;
    }

    /**
     * The DELETE is sent to the caller's url. The allocated fileUrl is used only as the header
     * token, not as the target.
     */
    private void sendDeleteRequest(final URL url,
                                   final String fileUrl,
                                   final DownloadListener listener) {
        new BackgroundTask() {
            @Override
            public void run() {
                // This is the default status. If the request throws an IOException or returns a
                // null response, the listener receives onError with HTTP_EXECUTION_FAILED.
                int statusCode = ElvavoError.HTTP_EXECUTION_FAILED.code();
                // Called once before every delete attempt, with a null path and a length of -1.
                listener.onFileSaved(null, -1L);

                try {
                    ConnectionConfig config = connection.getConnectionConfig();
                    // The connection's socket timeout is used as the connect timeout, and its read
                    // timeout as the read timeout.
                    HttpRequestBuilder builder = new HttpRequestBuilder(url, "DELETE")
                            .setConnectTimeout(config.getSocketTimeoutMs())
                            .setReadTimeout(config.getReadTimeoutMs());
                    AuthHeaders.addAuthorizationHeader(builder, config.getApplication().getIdentifier(), config.getUniqueIdentifier(), fileUrl);

                    // Passing null to sendBody sends the DELETE without a request body.
                    HttpClientConnection.HttpResponse response = builder.open().sendBody(null);

                    if (null != response) {
                        statusCode = response.getStatusCode();

                        Log.d(LOG_TAG, "Response status code:" + statusCode);
                    }
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Failed to delete file", e);
                }

                // Only exactly 200 counts as success. A 204, for example, reaches onError with 204
                // as the error code.
                if (200 == statusCode) {
                    listener.onComplete(statusCode, null, null);
                } else {
                    listener.onError(statusCode, null);
                }
            }
        }.submitToIo();
    }

    /**
     * The id becomes the recipient of the allocate IQ.
     */
    public int deleteFile(@Nonnull String id,
                                     @Nonnull final URL url,
                                     @Nonnull final DownloadListener listener) {
        return sendRequest(id,
                new ElvavoIQCallback() {
                    @Override
                    public void error(ElvavoIQ packet) {
                        // Every IQ error is reported as UNKNOWN, and the details of the error
                        // packet are dropped.
                        listener.onError(ElvavoError.UNKNOWN.code(), null);
                    }

                    @Override
                    public void complete(String requestId, ElvavoIQ iq) {
                        if (iq instanceof FileTransferAllocateResult) {
                            FileTransferAllocateResult result = (FileTransferAllocateResult) iq;

                            String fileUrl = result.getUrl();
                            if (!TextUtils.isEmpty(fileUrl)) {
                                sendDeleteRequest(url, fileUrl, listener);
                                return;
                            }
                        }

                        // Reached when the reply is some other IQ type, or when its URL is null or
                        // empty.
                        listener.onError(ElvavoError.INVALID_PACKET.code(), null);
                    }
                });
    }

    private int sendRequest(String id,
                            ElvavoIQCallback callback) {
        FileTransferAllocate allocate = new FileTransferAllocate();
        // Requests allocation from the mfs file server type.
        allocate.setFileServerType(FileServerType.mfs);
        allocate.setRecipient(id);

        ElvavoChannel channel = connection.getChannel();

        // With no channel, nothing is sent and the listener is never called, so the caller must
        // check the returned code.
        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(allocate, callback);
    }
}

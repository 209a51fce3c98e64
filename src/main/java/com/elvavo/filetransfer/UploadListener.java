/*
 * Callbacks for an upload. They report sent and progress byte counts, completion with the HTTP
 * status, response text and a non-null header map, and failure with an error code.
 */
package com.elvavo.filetransfer;

import com.elvavo.chat.outgoing.M800Source;

import java.util.Map;

import javax.annotation.Nonnull;

public interface UploadListener {
    void onSent(M800Source source, long contentLength);

    void onProgress(long contentLength);

    // For completed with http status code
    void onComplete(int statusCode, String responseText, M800Source source, @Nonnull Map<String, String> headers);

    void onError(int error, M800Source source);
}

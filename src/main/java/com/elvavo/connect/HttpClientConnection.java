/*
 * Wraps one HttpURLConnection opened by HttpRequestBuilder and performs exactly one exchange on
 * it: posting a text body, uploading a file as multipart or downloading to a file. Each of the
 * three disconnects in a finally block, so an instance serves a single request. Text replies are
 * read into HttpResponse, while uploads and downloads report progress through ProgressListener,
 * which can cancel them.
 */
package com.elvavo.connect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.filetransfer.FileServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

public class HttpClientConnection {

    private HttpURLConnection connection;

    /**
     * Package-private, so instances come from HttpRequestBuilder.open.
     */
    HttpClientConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Nullable
    public HttpResponse sendBody(@Nullable String body) throws IOException {
        HttpResponse response = null;
        try {
            // A null body sends nothing and only reads the reply. A non-null body needs doOutput
            // on the connection, which HttpRequestBuilder sets only for POST.
            if (body != null) {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                writer.write(body);
                // Closing the writer flushes the UTF-8 bytes before the reply is requested.
                writer.close();
                os.close();
            }

            // Any status is returned in the response, not thrown; non-200 replies carry the error
            // stream's text.
            response = readResponse();
        } finally {
            connection.disconnect();
        }

        return response;
    }

    @Nullable
    public HttpResponse uploadFile(@NonNull M800Source source, FileServer.Store storeInfo, @Nullable ProgressListener listener) throws IOException {
        HttpResponse response = null;
        try {
            MultipartUploader uploader = new MultipartUploader(connection);
            // The part is named "file", its type comes from the store info and its bytes from the
            // source's path.
            uploader.writeFilePart("file", storeInfo.getMimeType(), new File(source.getPath()), listener);

            response = new HttpResponse();
            // Status is set to 200 without reading it, because finishUpload throws for any other
            // status, so this line is reached only after a 200.
            response.statusCode = HttpURLConnection.HTTP_OK;
            response.body = uploader.finishUpload();

        } finally {
            connection.disconnect();
        }

        return response;
    }

    /**
     * Writes the body to the given path. A non-200 status or a listener cancel throws IOException,
     * and a cancel leaves the bytes already written in the file at that path.
     */
    public void downloadFile(@NonNull String path, @Nullable ProgressListener listener) throws IOException {
        try {
            int statusCode = connection.getResponseCode();

            if (statusCode == HttpURLConnection.HTTP_OK) {
                boolean cancel = false;
                int len = -1;
                // The standard library returns -1 when the server sends no length, and that -1 is
                // passed to onProgress as the total.
                long contentLength = connection.getContentLength();

                InputStream is = connection.getInputStream();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(path);
                    byte[] buffer = new byte[1024];
                    long totalBytesRead = 0;
                    // Starting at 0 makes the first chunk always report; with an interval of 500
                    // ms, the next report comes on the first read at least 500 ms later.
                    long lastTimeReportProgress = 0;

                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);

                        totalBytesRead = totalBytesRead + len;

                        if (listener != null) {
                            long now = System.currentTimeMillis();
                            if (now - lastTimeReportProgress >= listener.getUpdateIntervalMs()) {
                                if (!listener.onProgress(totalBytesRead, contentLength)) {
                                    cancel = true;
                                    break;
                                }
                                // The timestamp moves only after a report that did not cancel.
                                lastTimeReportProgress = now;
                            }
                        }
                    }
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                }

                // The cancel exception is thrown after both streams are closed.
                if (cancel) {
                    throw new IOException("Download cancelled!");
                }

            } else {
                throw new IOException("Failed to execute http get, response code: " + statusCode);
            }
        } finally {
            connection.disconnect();
        }
    }

    private HttpResponse readResponse() throws IOException {
        InputStream inputStream = null;
        int statusCode = connection.getResponseCode();

        if (statusCode == HttpURLConnection.HTTP_OK) {
            inputStream = connection.getInputStream();
        } else {
            // Non-200 replies are read from the error stream so their body is still captured.
            inputStream = connection.getErrorStream();
        }
        if (inputStream == null) {
            // A missing stream, as when the reply has no body, becomes an empty one, giving an
            // empty body string.
            inputStream = new ByteArrayInputStream(new byte[0]);
        }

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
        StringBuilder sb = new StringBuilder();

        String line = null;

        while ((line = bufferedReader.readLine()) != null) {
            // readLine drops line breaks, so a reply of "a\nb" becomes the body "ab".
            sb.append(line);
        }

        bufferedReader.close();
        inputStream.close();

        HttpResponse response = new HttpResponse();
        response.statusCode = statusCode;
        response.body = sb.toString();

        return response;
    }

    /**
     * Shared by downloadFile here and by MultipartUploader.writeFilePart for uploads.
     */
    public interface ProgressListener {

        /**
         * The minimum interval between subsequent ProgressListener#onProgress(long, long) calls in milliseconds.
         *
         * @return Minimum interval in milliseconds;
         */
        int getUpdateIntervalMs();

        /**
         * Notify caller the progress of file transfer.
         *
         * @param currentProgress Current file transfer progress in number of bytes.
         * @param totalBytes      Total bytes to be transfered.
         * @return Returns false if caller wants the file transfer to cancel. Else, returns true.
         */
        boolean onProgress(final long currentProgress
                , final long totalBytes);
    }

    /**
     * Its fields are private but set directly by the enclosing class, so callers can only read
     * them.
     */
    public static class HttpResponse {

        private int statusCode;
        private String body;

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }
}

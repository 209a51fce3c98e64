/*
 * Writes a multipart/form-data body straight into an HttpURLConnection's output stream and reads
 * the server's reply. Calls must come in order: the constructor sets the headers and opens the
 * stream, writeFilePart writes one part, and finishUpload writes the closing boundary and reads
 * the reply. Part headers go through an ASCII PrintWriter, while file bytes go straight to the
 * same stream, so the writer is flushed before each raw write.
 */
package com.elvavo.connect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.UUID;

class MultipartUploader {

    private String boundary;

    private OutputStream outputStream;
    private HttpURLConnection connection;
    private PrintWriter writer;

    MultipartUploader(HttpURLConnection connection) throws IOException {
        // A random UUID gives a boundary that is very unlikely to appear inside the file's bytes.
        this.boundary = UUID.randomUUID().toString();

        this.connection = connection;

        // Chunked streaming sends the body without buffering it or knowing its length; a value of
        // zero or less asks for the default chunk size. Request properties and streaming mode must
        // be set before getOutputStream.
        connection.setChunkedStreamingMode(-1);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
        connection.setRequestProperty("Connection", "keep-alive");

        this.outputStream = connection.getOutputStream();
        // The writer's auto-flush fires only on println, printf and format, not on append, so the
        // explicit flush calls are needed.
        this.writer = new PrintWriter(new OutputStreamWriter(this.outputStream
                , Charset.forName("US-ASCII")), true);
    }

    public String finishUpload() throws IOException {
        // The CRLF ends the last part, then "--boundary--" closes the body.
        writer.append("\r\n").flush();

        writer.append("--").append(boundary).append("--")
                .append("\r\n");

        // Closing the writer also closes the output stream, which ends the request body before
        // getResponseCode.
        writer.close();

        StringBuilder sb = new StringBuilder();

        int status = connection.getResponseCode();

        if (status != HttpURLConnection.HTTP_OK) {
            // Any status other than 200 throws, which is what lets HttpClientConnection.uploadFile
            // record 200.
            throw new IOException("Server returned non-OK status: " + status);
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
        String line = null;

        while ((line = reader.readLine()) != null) {
            // Lines are joined without their line breaks.
            sb.append(line);
        }

        reader.close();

        return sb.toString();
    }

    void writeFilePart(String fieldName, String contentType, File uploadFile, HttpClientConnection.ProgressListener listener) throws IOException {
        String fileName = uploadFile.getName();
        // The file length is passed to onProgress as the total byte count.
        long fileSize = uploadFile.length();

        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"").append(fileName)
                .append("\"").append("\r\n");
        writer.append("Content-Type: ").append(contentType).append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // Flushing here puts the part headers on the stream before the raw file bytes written
        // below.
        writer.flush();

        byte[] pktBuffer = new byte[1024];
        FileInputStream inputStream = new FileInputStream(uploadFile);
        int bytesRead = -1;
        boolean cancel = false;
        long totalBytesRead = 0;
        long lastTimeReportProgress = 0;

        try {
            while ((bytesRead = inputStream.read(pktBuffer)) != -1) {
                outputStream.write(pktBuffer, 0, bytesRead);

                totalBytesRead = totalBytesRead + bytesRead;

                if (listener != null) {
                    long now = System.currentTimeMillis();
                    // Same throttle as downloadFile: the first chunk always reports, then at most
                    // one report per listener interval.
                    if (now - lastTimeReportProgress >= listener.getUpdateIntervalMs()) {
                        if (!listener.onProgress(totalBytesRead, fileSize)) {
                            cancel = true;
                            break;
                        }

                        lastTimeReportProgress = now;
                    }
                }

                outputStream.flush();
            }

            outputStream.flush();
        } finally {
            inputStream.close();
        }

        // The CRLF after the file data must come before the next boundary; it is written even
        // after a cancel, before the exception.
        writer.append("\r\n");
        writer.flush();

        if (cancel) {
            // The throw stops uploadFile before finishUpload, and the caller's finally then
            // disconnects the connection.
            throw new IOException("Upload cancelled!");
        }
    }
}

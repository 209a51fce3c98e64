/*
 * Wraps FileDownload.download. It turns the URL string into a URI and logs a malformed string
 * instead of throwing. It returns a File for filePath in every case, whether or not the download
 * ran.
 */
package com.elvavo.filetransfer;

import com.elvavo.utils.LogSink;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDownloader {
    private static final String LOG_TAG = "b";

    private LogSink logger;

    public FileDownloader(LogSink logger) {
        this.logger = logger;
    }

    public File download(String urlString,
                         String filePath,
                         DownloadListener listener,
                         AtomicBoolean cancelFlag) {
        try {
            URI uri = new URI(urlString);

            FileDownload.download(uri, filePath, listener, cancelFlag);
        } catch (URISyntaxException ex) {
            logger.logException(LOG_TAG, ex);
        }

        File file = new File(filePath);

        return file;
    }
}

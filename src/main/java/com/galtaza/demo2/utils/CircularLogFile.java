package com.galtaza.demo2.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Log file object which supports write files up to maxSize.
 * After that, it rewind the read-write pointer to beginning of log file 
 * and overwrites its oldest data, until we decide to close it. 
 */
public class CircularLogFile {
    /**
     * Writes wrap at maxSize, so the file never grows past it. position mirrors the file pointer
     * modulo maxSize so a reopen can resume where the last write ended.
     */
    private File logFile = null;
    /**
     * Default limit is 5 MiB, i.e. 5,242,880 bytes.
     */
    private long maxSize = 1024 * 1024 * 5;
    private String path = null;
    private RandomAccessFile randomAccessFile = null;
    private long position = 0;
    private boolean writable = false;

    public CircularLogFile(final File logFile) {
        this.logFile = logFile;
        if (logFile != null) {
            // path stays null when no file is given.
            path = logFile.getAbsolutePath();
        }
        position = 0;
    }

    public CircularLogFile(final String path) {
        this.path = path;
        logFile = new File(path);
    }

    public boolean canWrite() {
        return writable;
    }

    /**
     * Closes current log file, if opened.
     */
    public void close() {
        synchronized (this) {
            // Cleared before the handle is released. After close, the next write() reopens the
            // file instead of writing.
            writable = false;
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                }
                catch (final IOException e) {
                    e.printStackTrace();
                }
                randomAccessFile = null;
            }
        }
    }

    public long getMaxSize() {
        return maxSize;
    }

    public String getPath() {
        return path;
    }

    /**
     * Opens the log file, call this before write()
     */
    public void open() throws FileNotFoundException, IllegalArgumentException {
        synchronized (this) {
            // Mode "rw" creates a missing file and keeps existing contents.
            randomAccessFile = new RandomAccessFile(path, "rw");
            // Resume after the last written byte rather than overwriting from byte 0.
            if (position > 0) {
                try {
                    randomAccessFile.seek(position);
                }
                catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            writable = true;
        }
    }

    /**
     * Seek to the beginning of log file
     */
    public void rewind() {
        synchronized (this) {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.seek(0);
                    position = 0;
                }
                catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes effect on the next write. It must be positive, because position is reduced modulo
     * maxSize.
     */
    public void setMaxSize(final long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Appends the specified data to log file, overwrite its oldest data if we exceed maxSize
     * 
     * @param bytes Current data buffer.
     * @param offset offset in buffer to writes bytes
     * @param len number of bytes
     */
    public void write(final byte[] bytes, final int offset, final int len) throws FileNotFoundException, IndexOutOfBoundsException {

        synchronized (this) {
            if (randomAccessFile != null) {
                try {
                    final long filepos = randomAccessFile.getFilePointer();
                    // Split at the end of the file, e.g. maxSize 100, pointer 90, len 25: 10 bytes
                    // go to the end, then 15 bytes go to the start, and position becomes the
                    // pointer, 15. A write longer than maxSize wraps as often as it needs.
                    if (filepos + len <= maxSize) {
                        randomAccessFile.write(bytes, offset, len);
                    }
                    else {
                        final int remainLength = (int) Math.max(0, maxSize - filepos);
                        randomAccessFile.write(bytes, offset, remainLength);
                        int done = remainLength;
                        while (done < len) {
                            randomAccessFile.seek(0);
                            final int chunk = (int) Math.min(maxSize, len - done);
                            randomAccessFile.write(bytes, offset + done, chunk);
                            done += chunk;
                        }
                    }
                    position = randomAccessFile.getFilePointer() % maxSize;

                }
                catch (final IOException e) {
                    e.printStackTrace();
                    // Reopen at the saved position; the bytes of the failed call are not
                    // rewritten.
                    try {
                        randomAccessFile.close();
                    }
                    catch (final IOException e3) {
                        e3.printStackTrace();
                    }
                    randomAccessFile = new RandomAccessFile(path, "rw");
                    if (position > 0) {
                        try {
                            randomAccessFile.seek(position);
                        }
                        catch (final IOException e2) {
                            e2.printStackTrace();
                            position = 0;
                        }
                    }

                }

            }
            else {
                // With no open handle, the file is opened from the start and this call's bytes are
                // not written.
                randomAccessFile = new RandomAccessFile(path, "rw");
                position = 0;

            }

        }
    }

}

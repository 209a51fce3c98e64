/*
 * Runs a standalone, one-shot log receiver. start stores the key, port and listener, then runs
 * runServer on a new thread. runServer listens on the port, accepts a single client and decrypts
 * its AES/CBC stream into the camera log file. It then closes both sockets. The listener hears of
 * the connection, the finished download, or an I/O or other error. stop interrupts the worker and
 * closes the sockets from the caller's thread. That makes a blocked accept or read throw, which
 * reaches onIoError.
 */
package com.galtaza.demo2.tasks;

import android.util.Log;

import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.KeyStoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class LogTcpServer {
    private ServerSocket serverSocket;
    Socket socket = null;
    Thread thread = null;
    long logSize;
    int port;
    File logFile;
    SecretKey secretKey;

    LogTcpListener listener;

    void runServer() {
        try {
            serverSocket = new ServerSocket(port);
            // Blocks until one client connects; each start serves exactly one session.
            socket = serverSocket.accept();

            listener.onConnected();
            downloadLog();
        } catch (IOException e) {
            e.printStackTrace();
            listener.onIoError(e.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            listener.onUnexpectedError(e.getMessage());

        } finally {
            // Both sockets are closed even on error, releasing the port for a later start.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    void downloadLog() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(KeyStoreUtils.getSecretIv("galtaza_2018").getBytes());

        // NoPadding keeps the output length equal to the ciphertext length, so the stream must
        // consist of whole 16-byte blocks.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey,
                ivParameterSpec);
        CipherInputStream cipherInputStream =
                new CipherInputStream(socket.getInputStream(), cipher);
        FileOutputStream fileOutputStream = new FileOutputStream(logFile);

        byte[] b = new byte[2024];
        int nRead;

        // Interruption is only checked between reads; a blocked read ends only when stop closes
        // the socket.
        while (!Thread.currentThread().isInterrupted() && ( nRead = cipherInputStream.read(b)) != -1) {
            fileOutputStream.write(b, 0, nRead);
        }
        fileOutputStream.flush();
        fileOutputStream.close();

        Log.d("LogTcpServer", "Log download finished");
        // When the loop ended by interruption, the partial file stays on disk and no callback
        // fires.
        if(listener != null && !Thread.currentThread().isInterrupted()) {
            listener.onDownloadFinished(logFile.getAbsolutePath(), AppLogUtils.getCameraLogFileName());
        }
    }

    public void setLogSizeData(long logSize) {
        this.logSize = logSize;
    }

    /**
     * Each call starts a new worker thread and resolves the log file path afresh.
     */
    public void start(SecretKey secretKey, int port, LogTcpListener listener) {
        this.secretKey = secretKey;
        this.port = port;
        this.listener = listener;
        this.logFile  = new File(AppLogUtils.getCameraLogFilePath());

        thread = new Thread(new SessionRunnable());
        thread.start();
    }

    /**
     * Can be called from any thread; closing the sockets is what actually unblocks accept or read.
     */
    public void stop() {
        if (thread != null) {
            thread.interrupt();
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    interface LogTcpListener {
        void onDownloadFinished(String logPath, String logName);

        void onConnected();

        void onIoError(String msg);

        void onUnexpectedError(String msg);
    }

    class SessionRunnable implements Runnable {
        @Override
        public void run() {
            runServer();
        }
    }
}

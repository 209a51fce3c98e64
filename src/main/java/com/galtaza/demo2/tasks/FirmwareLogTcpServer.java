/*
 * Receives an AES-encrypted log stream from the connected client, decrypts it into a local log
 * file and reports start, completion or failure to a FirmwareLogListener. The TcpServer base
 * supplies mClientSocket, mSecretKey and mListener. handleClientSession signals the start, runs
 * downloadLog, then passes the file path and name to the listener. Any exception goes to the
 * failure callback instead.
 */
package com.galtaza.demo2.tasks;

import android.util.Log;

import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.KeyStoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class FirmwareLogTcpServer extends TcpServer{
    private long logSizeData;
    /**
     * The path is resolved once, when the server object is built. FileOutputStream truncates, so
     * each download overwrites the same file.
     */
    private File logFile = new File(AppLogUtils.getCameraLogFilePath());


    public FirmwareLogTcpServer(int port) {
        super(port);
    }

    void downloadLog() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(KeyStoreUtils.getSecretIv("galtaza_2018").getBytes());

        // With NoPadding the decrypted output is exactly as long as the ciphertext, so the sender
        // must send whole 16-byte AES blocks.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, mSecretKey,
                ivParameterSpec);
        CipherInputStream cipherInputStream =
                new CipherInputStream(mClientSocket.getInputStream(), cipher);
        FileOutputStream fileOutputStream = new FileOutputStream(logFile);
        try {
            byte[] b = new byte[1024];
            int nRead;

            // Interruption is only checked between reads, so a read blocked on the socket still
            // waits for data or end of stream.
            while (!Thread.currentThread().isInterrupted() && ( nRead = cipherInputStream.read(b)) != -1) {
                fileOutputStream.write(b, 0, nRead);
            }
            // An interrupted loop becomes an IOException, so handleClientSession reports failure
            // rather than success for a partial file.
            if (Thread.currentThread().isInterrupted()) {
                throw new IOException("Log download interrupted");
            }
            fileOutputStream.flush();
        } finally {
            // Runs even when a read or decrypt throws, so the partly written file handle is always
            // released.
            fileOutputStream.close();
        }

        Log.d("FwDebug", "Log download finished");
    }

    /**
     * The casts rely on the listener having been set through setServerListener below.
     */
    @Override
    public void handleClientSession() {
        try {
            if (mListener != null) {
                ((FirmwareLogListener) mListener).onDownloadLogStarted();
            }
            downloadLog();
            if (mListener != null) {
                ((FirmwareLogListener) mListener).onDownloadLogFinished(logFile.getAbsolutePath(), AppLogUtils.getCameraLogFileName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                ((FirmwareLogListener) mListener).onDownloadLogFailed(e.getMessage());
            }
        }
    }

    public void setLogSizeData(long logSizeData) {
        this.logSizeData = logSizeData;
    }

    public void setServerListener(FirmwareLogListener listener) {
        super.setServerListener(listener);
    }

    public interface FirmwareLogListener extends TcpServerListener {
        void onDownloadLogFinished(String filePath, String fileName);
        void onDownloadLogStarted();
        void onDownloadLogFailed(String msg);
    }


}

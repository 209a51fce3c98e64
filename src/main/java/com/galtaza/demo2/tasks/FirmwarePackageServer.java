/*
 * Streams a local file byte for byte over the client socket in 1 KB chunks and reports start,
 * success or failure to a FirmwarePackageListener. handleClientSession signals the start, runs
 * transferPackage and picks the callback from its result. setFirmwareFile must be called before a
 * client session, because packageFile is used without a null check. Once the thread is
 * interrupted, neither the finished nor the failed callback fires.
 */
package com.galtaza.demo2.tasks;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A TCP server that transfers a firmware file to the connected client via a TCP connection.
 */
public class FirmwarePackageServer extends TcpServer {
    private File packageFile;

    public FirmwarePackageServer(int serverPort) {
        super(serverPort);
    }

    public void setFirmwareFile(File file) {
        this.packageFile = file;
    }

    /**
     * Transfers the firmware file to the connected client
     * @return true if firmware file was transferred successfully, otherwise false
     * @throws IOException if reading the file or writing to the socket fails
     */
    private boolean transferPackage() throws IOException {
        byte[] buffer = new byte[1024];
        int count = 0;
        long totalLength = 0;
        long packageFileSize = 0;
        long logSteps = 0;
        // 1024 * 100 = 102,400 bytes between progress log lines.
        long logStepsNum = 1024 * 100; // 100k per log event

        InputStream inputStream = null;
        OutputStream cipherOutputStream = null;

        try {
            packageFileSize = packageFile.length();

            inputStream = new FileInputStream(packageFile);
            cipherOutputStream = new DataOutputStream(mClientSocket.getOutputStream());

            // Ends at end of file or on interruption. After an interruption totalLength is usually
            // below the file size, so the method returns false.
            while (!Thread.currentThread().isInterrupted() && (count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                totalLength += count;
                cipherOutputStream.write(buffer, 0, count);
                // Flushing each chunk pushes it to the socket at once instead of leaving it in a
                // buffer.
                cipherOutputStream.flush();

                // Example: a 250,000-byte file read in full 1024-byte chunks logs at 102,400, at
                // 204,800 and at 250,000, the last because the total equals the size.
                if (((totalLength - logSteps) >= logStepsNum) || totalLength == packageFileSize) {
                    logSteps = totalLength;
                    Log.d("FwDebug", "new out going firmware: " + count + ", total: " + totalLength);
                }
            }

            Log.d("FwDebug", "Firmware transfer done, inputSize: " + packageFileSize + ", totalSent: " + totalLength);

            // An empty file returns false because totalLength stays 0. A file that grew after its
            // length was read still counts as sent.
            return totalLength > 0 && totalLength >= packageFileSize;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Closing the socket's output stream also closes the socket, so the client sees end of
            // stream after the last byte.
            if (cipherOutputStream != null) {
                try {
                    cipherOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void handleClientSession() {
        try {
            if (mListener != null) {
                ((FirmwarePackageListener) mListener).onFirmwareTransferStarted();
            }
            // A null packageFile throws here, and the catch block reports it as a failure.
            Log.d("FwDebug", "Start transferring firmware: " + packageFile.getAbsolutePath());
            boolean transferFirmwareDone = transferPackage();
            if (!Thread.currentThread().isInterrupted()) {
                if (transferFirmwareDone) {
                    if (mListener != null) {
                        ((FirmwarePackageListener) mListener).onFirmwareTransferFinished(packageFile.getAbsolutePath(), packageFile.getName());
                    }
                } else {
                    // A false result with no exception has no specific cause, so a generic string
                    // resource is sent.
                    String errorMessage = AndroidApplication.getStringResource(R.string.unknown_label);
                    if (mListener != null) {
                        ((FirmwarePackageListener) mListener).onFirmwareTransferFailed(errorMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception after interruption is only printed, keeping a stopped session silent.
            if (!Thread.currentThread().isInterrupted()) {
                if (mListener != null) {
                    ((FirmwarePackageListener) mListener).onFirmwareTransferFailed(e.getMessage());
                }
            }
        }
    }

    public void setServerListener(FirmwarePackageListener listener) {
        super.setServerListener(listener);
    }

    public interface FirmwarePackageListener extends TcpServerListener {
        void onFirmwareTransferStarted();
        void onFirmwareTransferFinished(String filePath, String fileName);
        void onFirmwareTransferFailed(String message);
    }
}

package com.galtaza.demo2.tasks;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.crypto.SecretKey;

/**
 * Serves one client on a TCP port: start() opens the port (0 picks a free one, read it with
 * getPort), then a thread accepts the camera's connection and runs handleClientSession. stop()
 * ends the session and closes the sockets.
 */
public abstract class TcpServer {
    private static final String TAG = "FwDebug";

    private final int mServerPort;
    private ServerSocket mServerSocket;
    private Thread mThread;

    protected Socket mClientSocket;
    protected SecretKey mSecretKey;
    protected TcpServerListener mListener;

    public TcpServer(int serverPort) {
        this.mServerPort = serverPort;
    }

    /** Runs on the server's thread once a client is connected; the socket is closed after it. */
    public abstract void handleClientSession();

    public void setSecretKey(SecretKey secretKey) {
        this.mSecretKey = secretKey;
    }

    public void setServerListener(TcpServerListener listener) {
        this.mListener = listener;
    }

    /** The port listened on, or -1 before start or when the socket could not be opened. */
    public int getPort() {
        return mServerSocket != null ? mServerSocket.getLocalPort() : -1;
    }

    public void start() {
        try {
            mServerSocket = new ServerSocket(mServerPort);
        } catch (IOException e) {
            Log.e(TAG, "Create server socket failed: " + e.getMessage());
            if (mListener != null) {
                mListener.onCreateServerSocketFailed(e.getMessage());
            }
            return;
        }

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runSession();
            }
        }, getClass().getSimpleName());
        mThread.start();
    }

    public void stop() {
        if (mThread != null) {
            mThread.interrupt();
        }
        closeQuietly();
    }

    private void runSession() {
        try {
            mClientSocket = mServerSocket.accept();
        } catch (IOException e) {
            // stop() closes the server socket, which ends accept() the same way.
            if (!Thread.currentThread().isInterrupted()) {
                Log.e(TAG, "Accept client socket failed: " + e.getMessage());
                if (mListener != null) {
                    mListener.onAcceptClientSocketFailed(e.getMessage());
                }
            }
            closeQuietly();
            notifyTerminated();
            return;
        }

        Log.d(TAG, "Client connected: " + mClientSocket.getInetAddress());
        if (mListener != null) {
            mListener.onClientConnected();
        }
        handleClientSession();
        closeQuietly();
        notifyTerminated();
    }

    private void notifyTerminated() {
        if (mListener != null) {
            mListener.onTerminated();
        }
    }

    private synchronized void closeQuietly() {
        if (mClientSocket != null) {
            try {
                mClientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

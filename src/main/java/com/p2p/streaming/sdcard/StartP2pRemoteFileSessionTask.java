/*
 * Background task that tries to start a remote file session for the configured file name and
 * reports to the listener. doInBackground runs a bounded retry loop and releases the client before
 * returning. onPostExecute turns the Boolean into the success or failure callback, while a
 * cancelled task reaches onCancelled instead.
 */
package com.p2p.streaming.sdcard;

import android.util.Log;

import com.melretro.P2pClient;

import java.util.Locale;

public class StartP2pRemoteFileSessionTask extends BaseRemoteP2pStreamTask {

    private P2pClient p2pClient;
    private String fileName;
    private long fileSize;

    private StartP2pRemoteFileSessionListener listener;
    /**
     * Passed to the failure callback; -1 is its value before and after each try.
     */
    private int errorCode = -1;

    private void releaseClient() {
        if(this.p2pClient != null) {
            this.p2pClient.destroy();
            this.p2pClient = null;
        }
    }

    @Override
    protected void onCancelled() {
        if(this.listener != null) {
            this.listener.onStartP2pRemoteFileSessionCancelled();
        }
    }

    public void setCheckSum(String input){

    }

    public void setFileName(String inputFileName) {
        this.fileName = inputFileName;
    }

    public void setFileSize(long inputFileSize) {
        this.fileSize = inputFileSize;
    }

    public void setStartP2pRemoteFileSessionListener(
            StartP2pRemoteFileSessionListener input) {
        this.listener = input;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String addMessage = String.format(Locale.US, "&act=add&name=%s", fileName);
        // The post-decrement test sees 3, 2 and 1, so at most three passes run, each ending in a
        // 3-second sleep, about 9 seconds in all; a cancel stops the loop at the next check.
        int currentTry = 3;
        while(currentTry-- > 0 && !this.isCancelled()) {
            Log.d("p2p", "Create P2P remote file session cmd: "+ "p2p_file_xfer" + addMessage);

            this.errorCode = -1;

            // wait 3 seconds before the next try
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
            }
        }

        Log.d("p2p", "Create file transfer success? "+ false);

        releaseClient();

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            if (result.booleanValue() == true) {
                this.listener.onStartP2pRemoteFileSessionSuccess(p2pClient);
            }
            else {
                this.listener.onStartP2pRemoteFileSessionFailed(this.errorCode);
            }
        }
    }
}

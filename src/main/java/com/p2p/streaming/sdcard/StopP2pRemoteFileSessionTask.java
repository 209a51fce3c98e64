/*
 * Background task that stops a remote file session and reports cancel, success or failure to the
 * handler set beforehand.
 */
package com.p2p.streaming.sdcard;

import android.util.Log;

public class StopP2pRemoteFileSessionTask extends BaseRemoteP2pStreamTask{

    private StopP2pRemoteFileSessionHandler handler;

    @Override
    protected void onCancelled() {
        if(handler != null) {
            handler.onStopP2pRemoteFileSessionCancelled();
        }
    }

    public void setStopP2pRemoteFileSessionListener(
            StopP2pRemoteFileSessionHandler input) {
        this.handler = input;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Log.d("p2p", "Stopping P2P file session: " + "p2p_file_xfer"+"&act=stop");

        return false;
    }

    /**
     * Runs on the UI thread only when the task was not cancelled; the false result that
     * doInBackground returns goes to the failure callback.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if(handler != null) {
            if(result.booleanValue()) {
                handler.onStopP2pRemoteFileSessionSuccess();
            } else {
                handler.onStopP2pRemoteFileSessionFailed();
            }
        }
    }
}

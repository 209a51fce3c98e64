/*
 * Callbacks for the three outcomes of stopping a remote file session.
 */
package com.p2p.streaming.sdcard;

public interface StopP2pRemoteFileSessionHandler {
    public void onStopP2pRemoteFileSessionCancelled();

    public void onStopP2pRemoteFileSessionFailed();

    public void onStopP2pRemoteFileSessionSuccess();
}

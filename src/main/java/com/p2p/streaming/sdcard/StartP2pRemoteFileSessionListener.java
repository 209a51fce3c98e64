/*
 * Callbacks reporting whether starting a remote file session was cancelled, failed with a return
 * code, or succeeded with its client.
 */
package com.p2p.streaming.sdcard;

import com.melretro.P2pClient;

public interface StartP2pRemoteFileSessionListener {
    public void onStartP2pRemoteFileSessionCancelled();

    public void onStartP2pRemoteFileSessionFailed(int returnCode);

    public void onStartP2pRemoteFileSessionSuccess(P2pClient client);
}

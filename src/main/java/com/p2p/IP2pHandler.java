/*
 * Callbacks that report a network disconnect, the end of a network change, and a camera status
 * change.
 */
package com.p2p;

public interface IP2pHandler {
    void onNetworkDisconnected();
    void onNetworkChangeCompleted();
    void onCameraStatusChanged();
}

package com.p2p.handler;

/**
 * Defines an interface used to perform operations related to the progress of
 * creating a file session with a remote camera over a P2P channel.
 * 
 */
public interface CreateP2pRemoteFileSessionHandler {
    /**
     * Indicate that P2P file session creation was canceled.
     */
    public void onCreateP2pRemoteFileSessionCancelled();

    /**
     * Indicate that P2P file session creation has failed.
     */
    public void onCreateP2pRemoteFileSessionFailed();

    /**
     * Indicate that the P2P file session was created.
     * 
     * @param handle
     *            The handle returned that needs to be used to perform other
     *            operations.
     */
    public void onCreateP2pRemoteFileSessionSuccess(int handle);
}

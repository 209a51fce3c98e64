package com.p2p.handler;

/**
 * 
 * Defines an interface used to provide talk back data from a P2P channel.
 * 
 */
public interface P2pTalkbackHandler {

    /**
     * Indicate that talk back data is ready.
     * 
     * @param ba
     *            Array of data containing audio data.
     * @param msgLen
     *            The number of bytes to be read from the ba parameter.
     */
    public void onP2pTalkbackReceived(byte[] ba, int msgLen);

    /**
     * Indicate that no talk back data has been received within a specified time
     * period.
     * 
     * @param regId
     *            The registration ID associated with the timeout.
     */
    public void onTimeout(String regId);
}

package com.p2p.handler;

/**
 * 
 * Defines an interface used to provides P2P data for the P2P channel.
 * 
 */
public interface P2pDataHandler {
    /**
     * Indicate that data can be retrieved from a P2P channel.
     * 
     * @param regId
     *            The registration ID associated with P2P channel data.
     * @param ba
     *            The array of data from the P2P channel.
     * @param groupNumber
     *            The group number associated with the data.
     * @param timeStamp
     *            The timestamp of the data received.
     * @param msgLen
     *            The number of bytes of the data to be read.
     * @param frameInfoAll
     *            True if the frame information is for all data.
     */
    public void onP2pDataReceived(String regId, byte[] ba, int groupNumber,
            long timeStamp, int msgLen, boolean frameInfoAll);

    /**
     * Indicate that JPEG data can be retrieved from a P2P channel.
     * 
     * @param regId
     *            The registration ID associated with P2P channel data.
     * @param ba
     *            The array of data from the P2P channel.
     * @param msgLen
     *            The number of bytes of the data to be read.
     */
    public void onP2pJpegDataReceived(String regId, byte[] ba, int msgLen);

    /**
     * Indicate that talk back data can be retrieved from a P2P channel.
     * 
     * @param regId
     *            The registration ID associated with P2P channel data.
     * @param ba
     *            The array of data from the P2P channel.
     * @param msgLen
     *            The number of bytes of the data to be read.
     */
    public void onP2pTalkbackDataReceived(String regId, byte[] ba, int msgLen);
}

package com.melretro;

/**
 * Events of one RMC channel. The native side calls these on its own threads, through
 * {@link RmcChannel}.
 */
public interface RmcChannelCallback {

    void onRmcChannelConnected();

    void onRmcChannelDisconnected();

    /**
     * frameType / 10 is the data type: 1 for video, 2 for audio.
     */
    void onRmcDataReceived(byte[] dataBuf, int dataLen, long timestamp, int frameType, boolean isCompletedFrame);

    void onRmcJpegUpdated(byte[] jpeg, int jpegLen);

    void onRmcTalkbackDataReceived(byte[] dataBuf, int dataLen);
}

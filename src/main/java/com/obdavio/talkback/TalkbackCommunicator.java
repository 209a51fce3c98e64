package com.obdavio.talkback;

import java.io.IOException;

/**
 * Carries recorded talkback audio to the camera; PCMRecorder hands it chunks of
 * {@link #getRawPacketSize()} bytes.
 */
public abstract class TalkbackCommunicator {

    /**
     * Size in bytes of the PCM chunks to send.
     */
    public abstract int getRawPacketSize();

    /**
     * TRUE while the connection to the camera can take data.
     */
    public abstract boolean isReady();

    /**
     * @return the number of bytes sent, or a negative value on failure
     */
    public abstract int sendTalkbackData(byte[] data, int offset, int size) throws IOException;

    public abstract boolean startTalkback();

    public abstract boolean stopTalkback();
}

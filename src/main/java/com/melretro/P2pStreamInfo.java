package com.melretro;

/**
 * Arrival times of the last video and audio frames, in ms since the epoch; -1 until a frame
 * arrives.
 */
public class P2pStreamInfo {
    public long lastVideoReceived = -1;
    public long lastAudioReceived = -1;

    public void reset() {
        lastVideoReceived = -1;
        lastAudioReceived = -1;
    }
}

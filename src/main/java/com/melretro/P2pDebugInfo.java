package com.melretro;

import java.util.Locale;

/**
 * Stream statistics of a P2P session, updated by P2pClient as data arrives and published once a
 * second to the P2pStreamInfoHandler.
 */
public class P2pDebugInfo {
    /** Bytes of video, audio and JPEG data received since the last reset. */
    public long rawBandwidthTotal;
    public long videoFrameTotal;
    public long audioFrameTotal;

    /** Copied from the channel's RmcStatistic. */
    public long bytesReceived;
    public long camThroughputBps;
    public long appThroughputBps;

    /** Averages over the interval between the last two invalidateAvgValue calls. */
    public long rawBandwidthBps;
    public float videoFps;
    public float audioFps;

    private long lastUpdateTime = -1;
    private long lastRawBandwidthTotal;
    private long lastVideoFrameTotal;
    private long lastAudioFrameTotal;

    public void reset() {
        rawBandwidthTotal = 0;
        videoFrameTotal = 0;
        audioFrameTotal = 0;
        bytesReceived = 0;
        camThroughputBps = 0;
        appThroughputBps = 0;
        rawBandwidthBps = 0;
        videoFps = 0;
        audioFps = 0;
        lastUpdateTime = -1;
        lastRawBandwidthTotal = 0;
        lastVideoFrameTotal = 0;
        lastAudioFrameTotal = 0;
    }

    /**
     * Recomputes the averages from the totals counted since the previous call.
     */
    public void invalidateAvgValue() {
        long now = System.currentTimeMillis();
        if (lastUpdateTime > 0 && now > lastUpdateTime) {
            long elapsed = now - lastUpdateTime;
            rawBandwidthBps = (rawBandwidthTotal - lastRawBandwidthTotal) * 8 * 1000 / elapsed;
            videoFps = (videoFrameTotal - lastVideoFrameTotal) * 1000f / elapsed;
            audioFps = (audioFrameTotal - lastAudioFrameTotal) * 1000f / elapsed;
        }
        lastUpdateTime = now;
        lastRawBandwidthTotal = rawBandwidthTotal;
        lastVideoFrameTotal = videoFrameTotal;
        lastAudioFrameTotal = audioFrameTotal;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "raw %d bps, video %.1f fps, audio %.1f fps, received %d bytes, cam %d bps, app %d bps",
                rawBandwidthBps, videoFps, audioFps, bytesReceived, camThroughputBps, appThroughputBps);
    }
}

package com.melretro;

/**
 * Counters of an RMC channel, filled in by the native side in {@link RmcChannel#getStatistic()}.
 */
public class RmcStatistic {
    /** Bytes received on the channel since it started. */
    public long bytesReceived;
    /** Throughput the camera reports sending, in bits per second. */
    public long camThroughputBps;
    /** Throughput measured on the app side, in bits per second. */
    public long appThroughputBps;
}

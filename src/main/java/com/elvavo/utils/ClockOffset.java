package com.elvavo.utils;

/**
 * Difference between the server clock and the device clock. setTime takes a server time (for
 * instance the one the server sends at login); currentTime gives the device time corrected by it.
 */
public final class ClockOffset {

    private static final ClockOffset INSTANCE = new ClockOffset();

    private volatile long offset;

    private ClockOffset() {
    }

    public static ClockOffset getInstance() {
        return INSTANCE;
    }

    public void setTime(long serverTimeMillis) {
        offset = serverTimeMillis - System.currentTimeMillis();
    }

    public long getOffset() {
        return offset;
    }

    public long currentTime() {
        return System.currentTimeMillis() + offset;
    }
}

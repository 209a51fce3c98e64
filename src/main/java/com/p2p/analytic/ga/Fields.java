package com.p2p.analytic.ga;

/**
 * Google Analytics hit parameter names that Tracker.set and the hit builders take, with the
 * leading '&' of the measurement protocol.
 */
public class Fields {

    /**
     * The custom dimension of the given index (from 1), e.g. 3 gives "&cd3".
     */
    public static String customDimension(int index) {
        return "&cd" + index;
    }

    /**
     * The custom metric of the given index (from 1), e.g. 3 gives "&cm3".
     */
    public static String customMetric(int index) {
        return "&cm" + index;
    }
}

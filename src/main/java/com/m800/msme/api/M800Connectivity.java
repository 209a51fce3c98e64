package com.m800.msme.api;

/**
 * Checks that RTP packets get through between two addresses.
 */
public interface M800Connectivity {
    /**
     * Receives the result of {@link #checkRTPConnectivityFeedback}.
     */
    interface M800ConnectivityFeedback {
    }

    void checkRTPConnectivityFeedback(String localIpAddress, String remoteIpAddress, int port, long ssrc,
                                      long packetCount, long timestamp, M800ConnectivityFeedback feedback);
}

/*
 * Hands an RTP connectivity check to MSMEConnectivity, wrapping the caller's feedback in a native
 * feedback subclass.
 */
package com.m800.msme.call;

import com.m800.msme.api.M800Connectivity;
import com.m800.msme.jni.MSMEConnectivity;
import com.m800.msme.jni.MSMEConnectivityFeedback;

public class ConnectivityImpl implements M800Connectivity {
    @Override
    public void checkRTPConnectivityFeedback(String localIpAddress, String remoteIpAddress, int port, long ssrc, long packetCount, long timestamp, M800ConnectivityFeedback feedback) {
        // A null feedback is passed on as null rather than wrapped, so the check runs without a
        // feedback object.
        MSMEConnectivity.checkRTPConnectivity(localIpAddress, remoteIpAddress, port, ssrc, packetCount, timestamp, feedback != null ? new FeedbackAdapter(feedback) : null);
    }

    private class FeedbackAdapter extends MSMEConnectivityFeedback {
        final M800ConnectivityFeedback feedback;

        FeedbackAdapter(M800ConnectivityFeedback feedback) {
            this.feedback = feedback;
        }
    }

}

/*
 * Declares how a Bundle is classified as an incoming, missed, cancelled or ended call, and how
 * pending-call details and the requested media set are read from it.
 */
package com.m800.sdk.call.internal;

import android.os.Bundle;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800PendingCallInfo;

import java.util.Set;

public interface CallBundleParser {

    boolean isIncomingCall(Bundle bundle);

    boolean isMissedCall(Bundle bundle);

    boolean isCancelledCall(Bundle bundle);

    boolean isCallEnded(Bundle bundle);

    M800PendingCallInfo parsePendingCallInfo(Bundle bundle);

    Set<IM800CallSession.Media> parseMedias(Bundle bundle);
}

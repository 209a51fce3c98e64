/*
 * Redials an entry's peer through the call session manager, choosing the media and on-net or
 * off-net calling from the entry.
 */
package com.m800.calllog;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.call.M800CallType;

class CallSessionAction implements CallAction {


  private M800CallSessionManager sessionManager;

  public CallSessionAction(M800CallSessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }

  @Override
  public void perform(CallLogEntry callLogEntry) {
    final String number = callLogEntry.getPeerId();
    M800CallType callType = callLogEntry.getCallType();
    // Video is checked before call type, so any entry with video becomes an on-net audio plus
    // video call even when its type is not ONNET.
    if (callLogEntry.hasVideo()) {
      sessionManager.makeOnnetCall(
          number, IM800CallSession.Media.AUDIO, IM800CallSession.Media.VIDEO);
    } else {
      if (callType == M800CallType.ONNET) {
        sessionManager.makeOnnetCall(number, IM800CallSession.Media.AUDIO);
      } else {
        // Audio calls that are not ONNET go off-net, dialing the peer id with a null second
        // argument.
        sessionManager.makeOffnetCall(number, null);
      }
    }
  }
}

/*
 * Classifies push bundles by notification type and builds pending incoming-call info from them.
 * Type checks read key t, falling back to key type when t is missing or empty, and compare the
 * result with a long form and a short form. The incoming and missed checks use the library's
 * notification helper instead. Caller and media values likewise try one key, then another.
 */
package com.m800.sdk.call.internal.engine;

import android.os.Bundle;
import android.text.TextUtils;

import com.m800.msme.api.M800CallNotification;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800PendingCallInfo;
import com.m800.sdk.call.internal.CallBundleParser;

import java.util.EnumSet;
import java.util.Set;

class CallNotificationParser implements CallBundleParser {

    @Override
    public boolean isIncomingCall(Bundle bundle) {
        return M800CallNotification.isIncomingCallNotification(bundle);
    }

    @Override
    public boolean isCancelledCall(Bundle bundle) {
        return M800CallNotification.isMissedCallNotification(bundle);
    }

    @Override
    public boolean isMissedCall(Bundle bundle) {
        // True when the type equals either string; a null bundle or a missing type gives false.
        return matchesType(bundle, "com.elvavo.notification.answered.call", "c.m.n.a.c");
    }

    @Override
    public boolean isCallEnded(Bundle bundle) {
        return matchesType(bundle, "com.elvavo.notification.terminated.call", "c.m.n.t.c");
    }

    @Override
    public M800PendingCallInfo parsePendingCallInfo(Bundle bundle) {
        // The remote user id may still be null when neither key is present.
        String caller = bundle.getString("caller");

        if (caller == null) {
            caller = bundle.getString("f");
        }

        // Always describes an incoming on-net call.
        return new M800PendingCallInfo.Builder()
                .setDirection(IM800CallSession.Direction.Incoming)
                .setCallType(IM800CallSession.CallType.Onnet)
                .setMedias(parseMedias(bundle))
                .setRemoteUserId(caller)
                .build();
    }

    @Override
    public Set<IM800CallSession.Media> parseMedias(Bundle bundle) {
        // Audio is always included; video is added only when the media value is exactly
        // audio|video, so a value of audio gives just AUDIO.
        Set<IM800CallSession.Media> medias = EnumSet.of(IM800CallSession.Media.AUDIO);
        if (hasVideoMedia(bundle)) {
            medias.add(IM800CallSession.Media.VIDEO);
        }
        return medias;
    }

    private static boolean matchesType(Bundle bundle, String type1, String type2) {
        String type = getNotificationType(bundle);
        return type != null && (type.equals(type1) || type.equals(type2));
    }

    private boolean hasVideoMedia(Bundle bundle) {
        // The media key wins; m is read only when media is absent or null.
        String media = bundle.getString("media", bundle.getString("m", null));
        return media != null && media.equals("audio|video");
    }

    private static String getNotificationType(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        String type = bundle.getString("t");
        if (TextUtils.isEmpty(type)) {
            type = bundle.getString("type");
        }
        return type;
    }
}

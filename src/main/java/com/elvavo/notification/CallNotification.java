/*
 * Reads call details from string attributes, and each getter tries a short key before a long one,
 * such as "f" then "caller". Missing or bad values fall back to defaults: an ONNET call type, a
 * duration of 0, a status code of -1 and AUDIO media.
 */
package com.elvavo.notification;

import com.m800.sdk.call.M800CallMedia;
import com.m800.sdk.call.M800CallType;
import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class CallNotification extends BasePushNotification {

    public CallNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    @Override
    public String genMessageBody() {
        return notification.genMessageBody();
    }

    public M800CallType getCallType() {
        String value = notification.getString("ty", "type");
        // When the attribute is absent, fromString is skipped, and a null from either path is
        // replaced with ONNET below.
        M800CallType type = value == null ? null : M800CallType.fromString(value);

        if(type == null){
            type = M800CallType.ONNET;
        }

        return type;
    }

    public String getCallee() {
        return notification.getString("e", "callee");
    }

    public String getCaller() {
        return notification.getString("f", "caller");
    }

    public long getDuration() {
        return notification.getLong("d", "duration", 0);
    }

    public M800CallMedia getMedia() {
        String value = notification.getString("m", "media");

        if (value != null) {
            // Media is a pipe-separated list matched case-insensitively, so "Audio|VIDEO" gives
            // AUDIO_VIDEO, "video" gives VIDEO, and other tokens are ignored.
            String[] medias = value.split("\\|");
            boolean hasAudio = false;
            boolean hasVideo = false;

            for (String media : medias) {
                if ("audio".equalsIgnoreCase(media)) {
                    hasAudio = true;
                } else if ("video".equalsIgnoreCase(media)) {
                    hasVideo = true;
                }
            }

            if (hasAudio && hasVideo) {
                return M800CallMedia.AUDIO_VIDEO;
            } else if (hasAudio) {
                return M800CallMedia.AUDIO;
            } else if (hasVideo) {
                return M800CallMedia.VIDEO;
            }
        }

        // Also reached when the attribute is absent or names neither audio nor video.
        return M800CallMedia.AUDIO;
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        ElvavoPushNotificationType pushNotificationType = getNotificationType();
        // Incoming and answered calls, social or not, count as push content; any other type,
        // including null, is call content.
        if (pushNotificationType == ElvavoPushNotificationType.IncomingCall
                || pushNotificationType == ElvavoPushNotificationType.IncomingCallSocial
                || pushNotificationType == ElvavoPushNotificationType.AnsweredCall
                || pushNotificationType == ElvavoPushNotificationType.AnsweredCallSocial) {
            return IM800Message.MessageContentType.push;
        }

        return IM800Message.MessageContentType.call;
    }

    public String getRecordId() {
        return notification.getString("r", "recordId");
    }

    public String getStanzaId() {
        return notification.getString("id", null);
    }

    public int getStatusCode() {
        // The -1 default covers both an absent status and one that is not a valid integer.
        return notification.getInt("s", "statusCode", -1);
    }
}

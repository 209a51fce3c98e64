/*
 * Turns an incoming push message into a typed notification object. fromBundle copies every
 * non-null bundle entry into a PushNotificationPayload as text, records the type, then hands the
 * payload to fromRawNotification. fromRawNotification picks a wrapper class from the payload's
 * ElvavoPushNotificationType and builds it around that same payload. Types with no case of their
 * own come back as the bare payload, and a missing or unrecognised type yields null. No state is
 * kept between calls; both methods are static.
 */
package com.elvavo.notification.dispatch;

import android.os.Bundle;

import com.elvavo.Log;
import com.elvavo.notification.BalanceInfoNotification;
import com.elvavo.notification.CallNotification;
import com.elvavo.notification.DeviceInfoNotification;
import com.elvavo.notification.EmbeddedResourceNotification;
import com.elvavo.notification.EphemeralNotification;
import com.elvavo.notification.FileNotification;
import com.elvavo.notification.GiftReceivedNotification;
import com.elvavo.notification.GiftSentNotification;
import com.elvavo.notification.GroupNotification;
import com.elvavo.notification.GroupNotificationBase;
import com.elvavo.notification.ElvavoPushNotificationType;
import com.elvavo.notification.MessageNotification;
import com.elvavo.notification.NewJoinerNotification;
import com.elvavo.notification.NotificationContent;
import com.elvavo.notification.OriginalMessageNotification;
import com.elvavo.notification.ProfileUpdateNotification;
import com.elvavo.notification.PromotionalWelcomeNotification;
import com.elvavo.notification.PushNotificationPayload;
import com.elvavo.notification.SyncAddressBookNotification;
import com.elvavo.notification.ThreadCallNotification;
import com.elvavo.notification.TopupNotification;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NotificationFactory {
    private static final String logTag = "a";

    /**
     * Returns null, after logging an error, when the bundle holds neither type key. Otherwise it
     * returns whatever fromRawNotification gives for the assembled payload, which is also null
     * when the type string is not recognised.
     */
    public static NotificationContent fromBundle(@Nonnull Bundle bundle) {
        // The "type" key wins and "t" is read only as the fallback default, so a bundle with
        // "type"=X and "t"=Y yields X.
        String payloadType = bundle.getString("type", bundle.getString("t"));

        if (payloadType == null) {
            Log.e(logTag, "Type not found in bundle, cannot create elvavo notification!");
            return null;
        }

        PushNotificationPayload payload = new PushNotificationPayload();
        payload.setType(payloadType);
        // Every entry is copied as its toString form, including both type keys, so numbers and
        // booleans arrive as text. Entries whose value is null are skipped rather than stored.
        for (String key : bundle.keySet()) {
            final Object valueObj = bundle.get(key);
            if (valueObj != null) {
                payload.setAttribute(key, valueObj.toString());
            }
        }

        return fromRawNotification(payload);
    }

    /**
     * Returns null only when the payload's type string maps to no ElvavoPushNotificationType; every
     * recognised type yields a non-null result.
     */
    @Nullable
    public static NotificationContent fromRawNotification(@Nonnull PushNotificationPayload payload) {
        // Starts as the raw payload so that any type the switch does not list is returned
        // unwrapped instead of null.
        NotificationContent rcsNotification = payload;

        ElvavoPushNotificationType notificationType = payload.getNotificationType();
        if (notificationType == null) {
            return null;
        }

        // Each wrapper is constructed from the same payload instance, and several types share one
        // wrapper: for example, all seven one-to-one call states become a CallNotification.
        switch (notificationType) {
            case IncomingCall:
            case IncomingCallSocial:
            case MissedCall:
            case MissedCallSocial:
            case AnsweredCall:
            case AnsweredCallSocial:
            case CallTerminated:
                rcsNotification = new CallNotification(payload);
                break;
            case MissedConferenceCall:
            case TerminatedConferenceCall:
                rcsNotification = new ThreadCallNotification(payload);
                break;
            case NewJoiner:
                rcsNotification = new NewJoinerNotification(payload);
                break;
            case IncomingMessage:
            case IncomingMessageSocial:
            case EchoText:
                rcsNotification = new MessageNotification(payload);
                break;
            case IncomingFile:
            case IncomingFileSocial:
            case IncomingImage:
            case IncomingImageSocial:
            case IncomingAudio:
            case IncomingAudioSocial:
            case IncomingVideo:
            case IncomingVideoSocial:
            case EchoFile:
                rcsNotification = new FileNotification(payload);
                break;
            case IncomingEphemeral:
            case IncomingEphemeralSocial:
            case EchoEphemeral:
                rcsNotification = new EphemeralNotification(payload);
                break;
            case IncomingAnimation:
            case IncomingAnimationSocial:
            case IncomingSticker:
            case IncomingStickerSocial:
            case IncomingVoiceSticker:
            case IncomingOnlineAudio:
            case IncomingOnlineAudioSocial:
            case IncomingOnlineVideo:
            case IncomingOnlineVideoSocial:
                rcsNotification = new EmbeddedResourceNotification(payload);
                break;
            case EchoDisplayedReceipt:
                rcsNotification = new OriginalMessageNotification(payload);
                break;
            // Both preference and profile updates get only the base group wrapper; the processor
            // handles these two types from the type alone and reads no wrapper fields for them.
            case UserPreferencesUpdated:
            case UserProfileUpdated:
                rcsNotification = new GroupNotificationBase(payload);
                break;
            case GroupPersonalPropertiesUpdated:
                rcsNotification = new GroupNotification(payload);
                break;
            case SyncAddressBook:
                rcsNotification = new SyncAddressBookNotification(payload);
                break;
            case DeviceRegistration:
                rcsNotification = new DeviceInfoNotification(payload);
                break;
            case BalanceInfo:
                rcsNotification = new BalanceInfoNotification(payload);
                break;
            case ProfileUpdate:
                rcsNotification = new ProfileUpdateNotification(payload);
                break;
            case EarnCreditUpdate:
                rcsNotification = new TopupNotification(payload);
                break;
            case GiftReceived:
                rcsNotification = new GiftReceivedNotification(payload);
                break;
            case GiftSent:
                rcsNotification = new GiftSentNotification(payload);
                break;
            case PromotionalWelcome:
                rcsNotification = new PromotionalWelcomeNotification(payload);
                break;
            // Types without a case, such as NewJoinerSocial or MissedWidgetCall, only log a
            // warning and leave with the bare payload set above.
            default:
                Log.w(logTag, "No predefined push notification type: " + payload.getType());
                break;
        }

        return rcsNotification;
    }
}

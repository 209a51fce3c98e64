/*
 * Static helpers for chat room list screens: build a one-line preview of a room's last message,
 * turn its last-update time into a short label relative to today, and look up a single-user room's
 * owner and a conference's support flag. The lookups return RxJava Observables that run the SDK
 * call on the io scheduler when subscribed and deliver results on the Android main thread, and the
 * owner-profile lookup is chained on the owner-ID lookup.
 */
package com.m800.chat.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.galtaza.demo2.R;
import com.m800.contact.UserProfileCache;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800CallMessage;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.IM800TextChatMessage;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoom;
import com.m800.sdk.conference.M800ConferenceManager;
import com.m800.sdk.user.IM800UserProfile;

import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatRoomUtils {

    /**
     * Returns null for a null message; content types that neither switch handles leave the preview
     * as null before any group prefix is added.
     */
    public static String createPreviewMessage(Context context, IM800ChatMessage message) {
        String preview = null;
        if (message == null) {
            return null;
        }
        // First pass picks a body by content type: Text and SMS share the text-message cast, calls
        // depend on their result code, and media and other kinds map to fixed resource strings.
        switch (message.getContentType()) {
            case Text:
            case SMS:
                preview = ((IM800TextChatMessage) message).getText();
                break;
            case Call:
                IM800CallMessage callMessage = (IM800CallMessage) message;
                // 10 is the call result of a missed call
                if (callMessage.getCallResult() == 10) {
                    preview = context.getString(R.string.missed_call_preview);
                } else {
                    // Any other call result shows its duration, passed as a string into the
                    // call_preview format.
                    preview = context.getString(R.string.call_preview, String.valueOf(callMessage.getDuration()));
                }
                break;
            case Image:
                preview = context.getString(R.string.image);
                break;
            case Video:
                preview = context.getString(R.string.video);
                break;
            case Audio:
                preview = context.getString(R.string.audio);
                break;
            case Ephemeral:
                preview = context.getString(R.string.ephemeral);
                break;
            case Location:
                preview = context.getString(R.string.location);
                break;
            case Json:
                preview = "Push notification";
                break;
        }

        // In group rooms the sender's name is read from the local profile store only, falling back
        // to the unknown string when no profile is found there. Group events replace the preview
        // entirely; any other type is prefixed with the sender, e.g. sender "Ann" and text "hi"
        // give "Ann: hi".
        if (message.getRoomType() == IM800ChatRoom.ChatRoomType.GROUP) {
            String JID = message.getSenderJID();
            IM800UserProfile userProfile = M800SDK.getInstance().getUserManager().findM800UserByJIDFromLocal(JID);
            String name = null;
            if (userProfile == null) {
                name = context.getString(R.string.unknown);
            } else {
                name = userProfile.getName();
            }
            switch (message.getContentType()) {
                case GroupChatJoined:
                    // Join, leave and role events use the message's own text as the format
                    // argument, while name, theme and image changes use the sender's name.
                    preview = context.getString(R.string.group_join, ((IM800TextChatMessage) message).getText());
                    break;
                case GroupChatLeft:
                    preview = context.getString(R.string.group_left, ((IM800TextChatMessage) message).getText());
                    break;
                case GroupChatSubject:
                    preview = context.getString(R.string.group_name, name);
                    break;
                case GroupChatTheme:
                    preview = context.getString(R.string.group_theme, name);
                    break;
                case GroupChatRoleAdmin:
                    preview = context.getString(R.string.group_admin, ((IM800TextChatMessage) message).getText());
                    break;
                case GroupChatRoleMember:
                    preview = context.getString(R.string.group_member, ((IM800TextChatMessage) message).getText());
                    break;
                case GroupChatImage:
                    preview = context.getString(R.string.group_image, name);
                    break;
                default:
                    preview = name + ": " + preview;
                    break;
            }
        }
        return preview;
    }

    /**
     * Returns null for a null date. Matching both year and day of year against today and against
     * yesterday picks the label: today gives the time only, yesterday gives the localized
     * "yesterday" string, and anything older gives a date in the device's format. Calendar.add
     * rolls the year back too, so on January 1 a message from December 31 of the previous year
     * still counts as yesterday.
     */
    public static String getLastUpdateDate(Context context, Date date) {
        if (date == null) {
            return null;
        }
        Calendar messageCalender = Calendar.getInstance();
        messageCalender.setTime(date);
        Calendar todayCalender = Calendar.getInstance();
        Calendar yesterdayCalender = Calendar.getInstance();
        yesterdayCalender.add(Calendar.DATE, -1);
        if (messageCalender.get(Calendar.YEAR) == todayCalender.get(Calendar.YEAR) && messageCalender.get(Calendar.DAY_OF_YEAR) == todayCalender.get(Calendar.DAY_OF_YEAR)) {
            return DateFormat.getTimeFormat(context).format(date);
        } else if (messageCalender.get(Calendar.YEAR) == yesterdayCalender.get(Calendar.YEAR) && messageCalender.get(Calendar.DAY_OF_YEAR) == yesterdayCalender.get(Calendar.DAY_OF_YEAR)) {
            return context.getResources().getString(R.string.yesterday);
        } else {
            return DateFormat.getDateFormat(context).format(date);
        }
    }

    public static Observable<String> getSucOwnerJid(String chatRoomId) {
        // The room lookup runs on the io scheduler only once something subscribes; a missing room
        // emits null rather than an error.
        return Observable.fromCallable(() -> {
            IM800SingleUserChatRoom chatRoom = M800SDK.getInstance().getSingleUserChatRoomManager().getChatRoomById(chatRoomId);
            if (chatRoom == null)
                return null;
            return chatRoom.getOwnerID();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<IM800UserProfile> getSucOwnerProfile(String chatRoomId) {
        // A null owner ID becomes a single null profile instead of an empty stream, so subscribers
        // still get one emission; otherwise the profile comes from the shared profile cache.
        return getSucOwnerJid(chatRoomId).flatMap(new Func1<String, Observable<IM800UserProfile>>() {
            @Override
            public Observable<IM800UserProfile> call(String s) {
                if (s == null) {
                    return Observable.just(null);
                }
                return UserProfileCache.getInstance().get(s);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Boolean> isConferenceSupported(M800ConferenceManager conferenceManager, String conferenceId) {
        // Runs the manager's support check on the io scheduler and delivers the single boolean
        // result on the main thread.
        return Observable.fromCallable(() -> {
            return conferenceManager.isConferenceSupported(conferenceId);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Turns call messages into call log entries. A message merges into an existing entry only when
 * both share direction, missed state, call type, media, calendar day and peer. The grouper is
 * chosen per message: group rooms go to the conference grouper, keyed by room ID, and all others
 * go to the single-user grouper, keyed by the other party's JID. The loaders and actions given to
 * the constructor pass to the groupers and into each entry they create.
 */
package com.m800.calllog;

import android.text.TextUtils;

import com.m800.sdk.call.M800CallMedia;
import com.m800.sdk.call.M800CallType;
import com.m800.sdk.chat.IM800CallMessage;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatRoom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CallMessageHandler {
    private SingleUserCallProfileLoader singleUserLoader;
    private ConferenceCallProfileLoader conferenceLoader;
    private CallSessionAction sessionProvider;
    private ConferenceCallAction callbacks;

    private SingleUserCallGrouper singleUserGrouper;
    private ConferenceCallGrouper conferenceGrouper;

    public CallMessageHandler(SingleUserCallProfileLoader singleUserLoader, ConferenceCallProfileLoader conferenceLoader, CallSessionAction sessionProvider, ConferenceCallAction callbacks) {
        this.singleUserLoader = singleUserLoader;
        this.conferenceLoader = conferenceLoader;
        this.sessionProvider = sessionProvider;
        this.callbacks = callbacks;

        this.singleUserGrouper = new SingleUserCallGrouper(singleUserLoader, sessionProvider);
        this.conferenceGrouper = new ConferenceCallGrouper(conferenceLoader, callbacks);
    }

    private CallGrouper chooseGrouper(IM800ChatMessage message) {
        if (message.getRoomType() == IM800ChatRoom.ChatRoomType.GROUP) {
            return conferenceGrouper;
        }

        return singleUserGrouper;
    }

    /**
     * Walks the messages in the order given and compares each one only with the entry made or
     * extended just before. Calls must therefore be adjacent to merge: peers A, A, B, A yield
     * three entries. Each message must be a call message, since each one is cast.
     */
    public List<CallLogEntry> handleCallGroupsWithMessages(final List<IM800ChatMessage> messages) {
        List<CallLogEntry> groups = new ArrayList<>();

        CallLogEntry lastLog = null;
        for (IM800ChatMessage message : messages) {
            IM800CallMessage callMessage = (IM800CallMessage) message;

            CallGrouper grouper = chooseGrouper(callMessage);
            if (lastLog != null && grouper.canMerge(lastLog, callMessage)) {
                // Extends the previous entry's times instead of adding a row.
                lastLog.recordTimes(callMessage.getDate().getTime(), callMessage.getDuration());
            } else {
                lastLog = grouper.createCallItem(callMessage);
                groups.add(lastLog);
            }
        }
        return groups;
    }

    /**
     * Returns a new list, the passed one left as it is. The new call is only checked against
     * index 0, the newest entry. It is merged there, or else inserted above it.
     */
    public List<CallLogEntry> handleCallGroupsWithNewMessage(IM800CallMessage message, List<CallLogEntry> callGroups) {
        List<CallLogEntry> updatedGroups = new ArrayList<>();

        CallLogEntry lastLog = null;

        // A null list gets a fresh list holding just the new entry.
        if (callGroups == null) {
            callGroups = new ArrayList<>();
        } else if (!callGroups.isEmpty()) {
            lastLog = callGroups.get(0);
        }
        updatedGroups.addAll(callGroups);

        CallGrouper grouper = chooseGrouper(message);
        if (lastLog != null) {
            if (!grouper.canMerge(lastLog, message)) {
                updatedGroups.add(0, grouper.createCallItem(message));
            } else {
                // The merged entry is the same object the passed list holds, so that list sees the
                // updated times too.
                lastLog.recordTimes(message.getDate().getTime(), message.getDuration());
            }
        } else {
            updatedGroups.add(0, grouper.createCallItem(message));
        }

        return updatedGroups;
    }

    private static class SingleUserCallGrouper extends CallGrouper {

        public SingleUserCallGrouper(ProfileLoader loader, CallAction updater) {
            super(loader, updater);
        }

        @Override
        String getPeerId(IM800CallMessage message) {
            if (message.getDirection() == IM800ChatMessage.Direction.Incoming) {
                return message.getSenderJID();
            }

            return message.getRecipientJID();
        }
    }

    private static class ConferenceCallGrouper extends CallGrouper {

        public ConferenceCallGrouper(ProfileLoader loader, CallAction updater) {
            super(loader, updater);
        }

        @Override
        String getPeerId(IM800CallMessage message) {
            return message.getRoomID();
        }
    }

    /**
     * Shared grouping logic; subclasses decide only which ID names the peer.
     */
    private static abstract class CallGrouper {

        ProfileLoader loader;
        CallAction updater;

        public CallGrouper(ProfileLoader loader, CallAction updater) {
            this.loader = loader;
            this.updater = updater;
        }

        CallLogEntry createCallItem(IM800CallMessage message) {
            M800CallType callType = message.getCallType();
            M800CallMedia mediaType = message.getCallMedia();
            IM800ChatMessage.Direction direction = message.getDirection();
            boolean isMissed = isMissedCall(message);

            CallLogEntry callLog = new CallLogEntry(getPeerId(message),
                    callType,
                    mediaType,
                    direction,
                    isMissed,
                    loader,
                    updater);

            // A new entry starts with this message's date and duration.
            callLog.recordTimes(message.getDate().getTime(), message.getDuration());
            return callLog;
        }

        boolean isMissedCall(IM800CallMessage message) {
            // Call result 10 marks a missed call.
            return message.getCallResult() == 10;
        }

        /**
         * Compares year and day of year in the device's default calendar and time zone, so two
         * calls on either side of local midnight fall on different days.
         */
        boolean isSameDay(long time1, long time2) {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTimeInMillis(time1);
            cal2.setTimeInMillis(time2);

            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        }

        boolean canMerge(CallLogEntry callLog, IM800CallMessage message) {
            return callLog.getDirection() == message.getDirection() &&
                    callLog.isMissed() == isMissedCall(message) &&
                    callLog.getCallType() == message.getCallType() &&
                    callLog.getMedia() == message.getCallMedia() &&
                    isSameDay(callLog.getEndTime(), message.getDate().getTime()) &&
                    TextUtils.equals(callLog.getPeerId(), getPeerId(message));
        }

        abstract String getPeerId(IM800CallMessage message);
    }
}

/*
 * Keeps the app's M800 SDK session alive as an Android service. On creation it runs an init task,
 * collects the SDK managers, registers itself and its inner listeners, then builds a sorted list
 * of chat-room summary items on a single-thread executor. Each chat-room listener callback becomes
 * a ChatListUpdateTask on that executor; the task copies the current list, applies the change,
 * re-sorts and recounts unread totals when needed, swaps the list in and sends a local
 * ACTION_CHAT_LIST_UPDATED broadcast. Call and conference callbacks open screens or post
 * notifications, and activity lifecycle callbacks forward debounced foreground and background
 * transitions to the SDK. A per-message map of countdown timers drives the expiry of ephemeral
 * messages, and bound clients reach the service through AppM800Binder.
 */
package com.m800.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.m800.call.CallAnswerScreenActivity;
import com.m800.call.CallScreenActivity;
import com.m800.calllog.CallLogActivity;
import com.m800.chat.ChatRoomAddFriendListActivity;
import com.m800.chat.ChatRoomListActivity.ChatRoomListItem;
import com.m800.chat.ViewEphemeralActivity;
import com.m800.chat.utils.ChatRoomUtils;
import com.m800.conference.IncomingConferenceCallActivity;
import com.m800.contact.AddContactRequestsListActivity;
import com.m800.contact.ContactListActivity;
import com.m800.contact.demo.ApiBundleField;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallListener;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.call.M800PendingCallInfo;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.IM800TextChatMessage;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.chat.sc.IM800SystemChatRoomListener;
import com.m800.sdk.chat.sc.IM800SystemChatRoomManager;
import com.m800.sdk.chat.sms.IM800SMSChatRoomListener;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.sms.IM800SMSChatRoomParticipant;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoom;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomListener;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.conference.IM800ConferenceCallListener;
import com.m800.sdk.conference.IM800ConferenceSession;
import com.m800.sdk.conference.M800ConferenceManager;
import com.m800.sdk.conference.M800ConferenceMediaChannel;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.M800AddContactRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The service implements the SDK call, chat-message and conference listener interfaces itself, so
 * it registers `this` with those managers in onCreate and removes it in onDestroy. M800Service and
 * EphemeralService are the interfaces that clients call after binding.
 */
public class AppM800Service extends Service implements M800CallListener, IM800ChatMessageManager.Listener, M800Service,
        ViewEphemeralActivity.EphemeralService, IM800ConferenceCallListener {

    private static final String TAG = AppM800Service.class.getSimpleName();

    /**
     * Each notification kind is posted under one fixed ID. A new notification of the same kind
     * replaces the one already shown instead of stacking, and the clear methods cancel by the same
     * ID.
     */
    public static final int NEW_ADD_CONTACT_REQUEST_NOTIFICATION_ID = 112234;
    public static final int NEW_CONTACT_NOTIFICATION_ID = 112235;
    public static final int NEW_MESSAGE_NOTIFICATION_ID = 112233;
    public static final int MISSED_CONFERENCE_NOTIFICATION_ID = 101;
    public static final int JOINED_CONFERENCE_NOTIFICATION_ID = 10600;
    /**
     * Extra key for the conference chat-room ID. It is put on the intent that opens the incoming
     * conference screen and on ACTION_MEDIA_CHANNEL_UPDATED broadcasts.
     */
    public static final String EXTRA_CONFERENCE_ROOM_ID = "conferenceRoomID";

    /**
     * M800 connection changed.
     */
    public static final String ACTION_M800_CONNECTION_CHANGED = "com.demo.m800.action.connection_changed";

    /**
     * A boolean extra indicating the connection is connected or not
     */
    public static final String EXTRA_IS_CONNECTED = "isConnected";

    public static final String ACTION_M800_SDK_INITIALIZED = "com.demo.m800.action.sdk_initialized";

    /**
     * Local broadcast with no extras. It is sent whenever the chat-room list is replaced, and on
     * conference active, idle and media-channel changes, so list screens can redraw.
     */
    public static final String ACTION_CHAT_LIST_UPDATED = "com.m800.demo.chat_list_updated";

    public static final String ACTION_MEDIA_CHANNEL_UPDATED = "com.m800.demo.media.channel_updated";

    /**
     * Extra key holding the SDK call ID on intents that open the call screens.
     */
    public static final String EXTRA_CALL_SESSION_ID = "callSessionId";

    private AppM800Binder binder;
    private Handler mainHandler;
    private M800SDK sdk;
    private M800CallSessionManager callSessionManager;
    /**
     * Written only by the debounced lifecycle runnables on the main thread. It decides whether
     * messages that arrive through sync still raise a notification, and it starts as false.
     */
    private boolean inBackground;
    /**
     * Reflects the most recent connection callback. It stays false until the first
     * onConnectedToM800.
     */
    private boolean connected;
    /**
     * Current snapshot of ChatRoomListItem objects, newest first. It is null until SDK init
     * finishes. Tasks replace it as a whole through setChatRoomList; only clearChatRoomList
     * empties it in place. Access goes through methods synchronized on the service.
     */
    private List chatRoomList;
    /**
     * Derived from chatRoomList by recalculateUnreadCounts. For example, rooms with 3, 0 and 2
     * unread messages give 5 unread messages and 2 unread rooms.
     */
    private int unreadMessagesCount;
    private int unreadChatRoomsCount;
    /**
     * Maps a message ID to its EphemeralState. Created as a ConcurrentHashMap during init; an
     * entry is removed when its countdown finishes.
     */
    private Map ephemeralStates;
    /**
     * Single-thread executor, so the loader and the update tasks run one at a time in submission
     * order. Each update task therefore copies the list published by the task before it.
     */
    private ExecutorService executor;
    private IM800ChatMessageManager chatMessageManager;
    private IM800SingleUserChatRoomManager singleUserChatRoomManager;
    private IM800MultiUserChatRoomManager multiUserChatRoomManager;
    private IM800SystemChatRoomManager systemChatRoomManager;
    private IM800SMSChatRoomManager smsChatRoomManager;
    private IM800UserManager userManager;
    private NotificationManager notificationManager;
    private M800ConferenceManager conferenceManager;

    /**
     * Sorts by roomLastUpdateDate in descending order, so the most recently updated rooms come
     * first. Items must carry a non-null date, because Date.compareTo rejects null.
     */
    private Comparator chatRoomComparator = new Comparator() {
        @Override
        public int compare(Object chatRoomA, Object chatRoomB) {
            return compareItems((ChatRoomListItem)chatRoomA, (ChatRoomListItem) chatRoomB);
        }

        private int compareItems(ChatRoomListItem itemA, ChatRoomListItem itemB) {
            // Comparing B against A reverses the natural order. With A at 09:30 and B at 10:05,
            // the result is positive, so A sorts after B.
            return itemB.roomLastUpdateDate.compareTo(itemA.roomLastUpdateDate);
        }
    };

    /**
     * One-to-one room listener. Each callback only queues a ChatListUpdateTask tagged USER,
     * keeping list lookups and broadcasts off the SDK callback thread.
     */
    private IM800SingleUserChatRoomListener singleUserChatRoomListener = new IM800SingleUserChatRoomListener() {
        @Override
        public void onLastUpdateTimeChanged(String roomId, Date updateTime) {
            Log.d(TAG, "<IM800SingleUserChatRoomListener> onLastUpdateTimeChanged roomID=" + roomId);

            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomLastUpdateChanged,
                    IM800ChatRoom.ChatRoomType.USER,
                    roomId,
                    updateTime));
        }

        @Override
        public void onChatRoomCreated(String roomId) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomCreated,
                    IM800ChatRoom.ChatRoomType.USER,
                    roomId,
                    null));
        }

        @Override
        public void onChatRoomRemoved(String roomId) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomRemoved,
                    IM800ChatRoom.ChatRoomType.USER,
                    roomId,
                    null));
        }

        @Override
        public void onUnreadCountChanged(String roomId, int unreadCount) {
            // The unread count is autoboxed to an Integer payload, which the ChatRoomUnreadCount
            // case casts back.
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomUnreadCount,
                    IM800ChatRoom.ChatRoomType.USER,
                    roomId,
                    unreadCount));
        }
    };

    /**
     * Group room listener, tagged GROUP. Theme changes, other members leaving and role changes
     * have empty bodies and never touch the list.
     */
    private IM800MultiUserChatRoomListener multiUserChatRoomListener = new IM800MultiUserChatRoomListener() {
        @Override
        public void onGroupNameChanged(String roomId, String newName) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomNameChanged,
                    IM800ChatRoom.ChatRoomType.GROUP,
                    roomId,
                    newName));
        }

        @Override
        public void onGroupImageChanged(String roomId) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomIconChanged,
                    IM800ChatRoom.ChatRoomType.GROUP,
                    roomId,
                    null));
        }

        @Override
        public void onGroupThemeChanged(String roomId, String newTheme) {

        }

        @Override
        public void onMemberJoined(String roomId, IM800MultiUserChatRoomParticipant groupChatParticipant) {
            Log.d(TAG, "<IM800MultiUserChatRoomListener> onMemberJoined roomID=" + roomId);

            // The participant travels as the payload. The update task acts only when the
            // participant's JID equals the current user's, and then marks the room writable again.
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomJoin,
                    IM800ChatRoom.ChatRoomType.GROUP,
                    roomId,
                    groupChatParticipant));
        }

        @Override
        public void onMemberLeft(String roomId, IM800MultiUserChatRoomParticipant groupChatParticipant) {

        }

        @Override
        public void onCurrentUserLeft(String roomId) {
            Log.d(TAG, "<IM800MultiUserChatRoomListener> onCurrentUserLeft roomID=" + roomId);

            // Leaving marks the item read-only instead of removing it; a room leaves the list only
            // through onChatRoomRemoved.
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomLeave,
                    IM800ChatRoom.ChatRoomType.GROUP,
                    roomId,
                    null));
        }

        @Override
        public void onRoleChanged(String roomId, IM800MultiUserChatRoomParticipant groupChatParticipant) {

        }

        @Override
        public void onLastUpdateTimeChanged(String roomId, Date updateTime) {
            Log.d(TAG, "<IM800MultiUserChatRoomListener> onLastUpdateTimeChanged roomID=" + roomId);

            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomLastUpdateChanged,
                    IM800ChatRoom.ChatRoomType.GROUP,
                    roomId,
                    updateTime));
        }

        @Override
        public void onChatRoomCreated(String roomId) {
            Log.d(TAG, "<IM800MultiUserChatRoomListener> onChatRoomCreated roomID=" + roomId);

            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomCreated,
                    IM800ChatRoom.ChatRoomType.GROUP,
                    roomId,
                    null));
        }

        @Override
        public void onChatRoomRemoved(String roomId) {
            Log.d(TAG, "<IM800MultiUserChatRoomListener> onChatRoomRemoved roomID=" + roomId);

            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomRemoved,
                    IM800ChatRoom.ChatRoomType.GROUP,
                    roomId,
                    null));
        }

        @Override
        public void onUnreadCountChanged(String roomId, int unreadCount) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomUnreadCount,
                    IM800ChatRoom.ChatRoomType.GROUP,
                    roomId,
                    unreadCount));
        }
    };

    /**
     * System room listener. A created event rebuilds the single system item from
     * systemChatRoomManager instead of looking up the room by ID.
     */
    private IM800SystemChatRoomListener systemChatRoomListener = new IM800SystemChatRoomListener() {
        @Override
        public void onLastUpdateTimeChanged(String roomId, Date updateTime) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomLastUpdateChanged,
                    IM800ChatRoom.ChatRoomType.SYSTEM,
                    roomId,
                    updateTime));
        }

        @Override
        public void onChatRoomCreated(String roomId) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomCreated,
                    IM800ChatRoom.ChatRoomType.SYSTEM,
                    roomId,
                    null));
        }

        @Override
        public void onUnreadCountChanged(String roomId, int unreadCount) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomUnreadCount,
                    IM800ChatRoom.ChatRoomType.SYSTEM,
                    roomId,
                    unreadCount));
        }
    };

    /**
     * SMS room listener, tagged SMS. A created event rebuilds the item with the other party's
     * phone number as the room name.
     */
    private IM800SMSChatRoomListener smsChatRoomListener = new IM800SMSChatRoomListener() {
        @Override
        public void onChatRoomCreated(String roomId) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomCreated,
                    IM800ChatRoom.ChatRoomType.SMS,
                    roomId,
                    null));
        }

        @Override
        public void onChatRoomRemoved(String roomId) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomRemoved,
                    IM800ChatRoom.ChatRoomType.SMS,
                    roomId,
                    null));
        }

        @Override
        public void onLastUpdateTimeChanged(String roomId, Date updateTime) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomLastUpdateChanged,
                    IM800ChatRoom.ChatRoomType.SMS,
                    roomId,
                    updateTime));
        }

        @Override
        public void onUnreadCountChanged(String roomId, int unreadCount) {
            executor.submit(new ChatListUpdateTask(UpdateChatListEvent.ChatRoomUnreadCount,
                    IM800ChatRoom.ChatRoomType.SMS,
                    roomId,
                    unreadCount));
        }
    };

    /**
     * Roster query and contact sync callbacks do nothing here. Only add-contact events raise
     * notifications.
     */
    private IM800UserManager.Listener userManagerListener = new IM800UserManager.Listener() {
        @Override
        public void onQueryRosterStart() {

        }

        @Override
        public void onContactSyncCompleted(boolean success) {

        }

        @Override
        public void onContactSyncError(IM800UserManager.Error error) {

        }

        @Override
        public void onNewAddContactRequest(M800AddContactRequest request) {
            // Requests this user sent out come back with another direction and raise no
            // notification here.
            if (request.getDirection() != M800AddContactRequest.Direction.Incoming) {
                return;
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            Intent notificationIntent = new Intent(AppM800Service.this, AddContactRequestsListActivity.class);
            ApiBundleField.setApiTag(notificationIntent, ApiBundleField.ApiTag.FindUserApi);
            // The parent chain declared in the manifest for ContactListActivity goes beneath the
            // requests screen, so back navigation from the notification follows that chain.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppM800Service.this);
            stackBuilder.addParentStack(ContactListActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            // Request code 0; the flags come from AndroidFrameworkUtils.getPendingIntentFlags,
            // like every PendingIntent built in this service.
            PendingIntent pendingAddContactRequestsIntent =
                    stackBuilder.getPendingIntent(0, AndroidFrameworkUtils.getPendingIntentFlags());

            notificationBuilder.setContentIntent(pendingAddContactRequestsIntent);
            String messageText = "You got a new add contact request from " + request.getJID();
            Notification notification = notificationBuilder
                    .setContentTitle("New Add Contact Request")
                    .setContentText(messageText)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_m800_notif_default)
                    .setTicker("New Add Contact Request")
                    .build();

            // A second incoming request replaces this notification.
            // clearAddContactRequestNotification removes it.
            notificationManager.notify(NEW_ADD_CONTACT_REQUEST_NOTIFICATION_ID, notification);
        }

        @Override
        public void onAddContactRequestComplete(String jid, M800AddContactRequest.Direction direction, boolean success) {
            // Only a successful outgoing request notifies, meaning someone accepted a request this
            // user sent. Failures and incoming completions are ignored.
            if (direction != M800AddContactRequest.Direction.Outgoing || !success) return;
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            Intent notificationIntent = new Intent(AppM800Service.this, ContactListActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppM800Service.this);
            stackBuilder.addParentStack(ContactListActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent sendAddContactRequestIntent =
                    stackBuilder.getPendingIntent(0, AndroidFrameworkUtils.getPendingIntentFlags());

            notificationBuilder.setContentIntent(sendAddContactRequestIntent);
            String messageText = "Your got a new friend " + jid;
            Notification notification = notificationBuilder
                    .setContentTitle("Add Contact Request Accepted")
                    .setContentText(messageText)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_m800_notif_default)
                    .setTicker("New Friend")
                    .build();

            // Uses its own ID, so it does not replace a pending add-request notification.
            // clearNewContactNotification cancels it.
            notificationManager.notify(NEW_CONTACT_NOTIFICATION_ID, notification);
        }
    };

    /**
     * Tracks connection state and broadcasts changes locally, so screens read it through
     * isConnectedToM800 or the ACTION_M800_CONNECTION_CHANGED broadcast.
     */
    private IM800Management.M800ManagementConnectionListener connectionListener = new IM800Management.M800ManagementConnectionListener() {

        @Override
        public void onConnectedToM800() {
            Log.d(TAG, "Connected to M800!");

            connected = true;

            Intent i = new Intent(ACTION_M800_CONNECTION_CHANGED);
            i.putExtra(EXTRA_IS_CONNECTED, true);

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);

            // Each successful connection asks GcmRegistrar to push the current push token again.
            GcmRegistrar.getInstance(getApplicationContext()).updatePushToken();
        }

        @Override
        public void onDisconnectedFromM800(M800Error error) {
            Log.d(TAG, "Disconnected from M800, error msg: " + error.getMessage());

            connected = false;

            // If management says the error requires kicking the user, LogoutTask runs instead.
            // Listeners then get no broadcast with EXTRA_IS_CONNECTED set to false.
            if (sdk.getManagement().needKickUserForError(error)) {
                Log.w(TAG, "Need kick user for error!");
                new LogoutTask(getApplication(), AppM800Service.this).execute();
            } else {
                Intent i = new Intent(ACTION_M800_CONNECTION_CHANGED);
                i.putExtra(EXTRA_IS_CONNECTED, false);

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
            }
        }
    };

    /**
     * Debounces app visibility. When one activity hands off to another, the first pause schedules
     * backgroundRunnable 300 ms later. The next activity's resume removes it before it runs, so
     * the SDK sees no background-then-foreground pair.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private Runnable foregroundRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "go to foreground now");
                // Before init completes sdk is null. The runnable then does nothing and
                // inBackground stays true, so the next resume schedules it again.
                if (sdk != null) {
                    inBackground = false;

                    sdk.getLifeCycleManager().applicationWillEnterForeground();

                    IM800CallSession session = callSessionManager.getCurrentCallSession();

                    if (session != null) {
                        // Camera capture of an active call is turned back on when the app returns
                        // to the foreground.
                        session.getVideoController().setCaptureCameraEnabled(true);

                    }
                }
            }
        };

        private Runnable backgroundRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "go to background now");

                // Set before the sdk check, so the background state is recorded even before init
                // completes.
                inBackground = true;

                if (sdk != null) {
                    sdk.getLifeCycleManager().applicationDidEnterBackground();
                }
            }
        };

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A foreground switch is scheduled only from the background state. Removing
            // backgroundRunnable cancels a background switch still pending from the previous
            // pause.
            if(inBackground == true){
                mainHandler.postDelayed(foregroundRunnable,300);
            }
            mainHandler.removeCallbacks(backgroundRunnable);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Mirror of onActivityResumed: a background switch is scheduled only from the
            // foreground state, and a pending foreground switch is cancelled.
            if(inBackground == false){
                mainHandler.postDelayed(backgroundRunnable,300);
            }
            mainHandler.removeCallbacks(foregroundRunnable);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Builds a group summary from the room. The preview text is set only when the room has a last
     * message, and the icon path only when a thumbnail file exists; otherwise both stay unset.
     */
    private ChatRoomListItem createGroupChatRoomItem(IM800MultiUserChatRoom chatRoom) {
        ChatRoomListItem chatRoomItem = new ChatRoomListItem();

        chatRoomItem.chatRoomID = chatRoom.getRoomID();
        chatRoomItem.chatRoomType = IM800ChatRoom.ChatRoomType.GROUP;
        chatRoomItem.isReadOnly = chatRoom.isReadOnly();
        chatRoomItem.roomLastUpdateDate = chatRoom.getLastUpdateDate();
        chatRoomItem.roomLastUpdateDateStr = ChatRoomUtils.getLastUpdateDate(getApplicationContext(),
                chatRoomItem.roomLastUpdateDate);
        chatRoomItem.unreadMessageCount = chatRoom.getUnreadCount();
        chatRoomItem.lastMessage = chatMessageManager.getLastChatMessage(chatRoom.getRoomID());

        if (chatRoomItem.lastMessage != null) {
            chatRoomItem.lastMessageContent = ChatRoomUtils.createPreviewMessage(getApplicationContext(),
                    chatRoomItem.lastMessage);
        }

        chatRoomItem.chatRoomName = chatRoom.getRoomName();

        File groupChatRoomIcon = chatRoom.getRoomIconThumbnail();

        if (groupChatRoomIcon != null) {
            chatRoomItem.roomIconPath = groupChatRoomIcon.getAbsolutePath();
        }

        return chatRoomItem;
    }

    /**
     * The unread count is fixed at 0 for SMS rooms, so they never add to the unread totals.
     */
    private ChatRoomListItem createSmsChatRoomItem(IM800ChatRoom chatRoom,
                                                   String currentUserPhoneNumber) {
        ChatRoomListItem chatRoomItem = new ChatRoomListItem();

        chatRoomItem.chatRoomID = chatRoom.getRoomID();
        chatRoomItem.chatRoomType = IM800ChatRoom.ChatRoomType.SMS;
        chatRoomItem.roomLastUpdateDate = chatRoom.getLastUpdateDate();
        chatRoomItem.roomLastUpdateDateStr = ChatRoomUtils.getLastUpdateDate(this, chatRoomItem.roomLastUpdateDate);
        chatRoomItem.unreadMessageCount = 0;
        chatRoomItem.lastMessage = chatMessageManager.getLastChatMessage(chatRoomItem.chatRoomID);

        if (chatRoomItem.lastMessage != null) {
            chatRoomItem.lastMessageContent = ChatRoomUtils.createPreviewMessage(getApplicationContext(),
                    chatRoomItem.lastMessage);
        }

        for (IM800SMSChatRoomParticipant smsChatRoomParticipant : smsChatRoomManager.getParticipants(chatRoomItem.chatRoomID)) {
            // only get the other phone number, not our phone number
            if (!TextUtils.equals(currentUserPhoneNumber, smsChatRoomParticipant.getPhoneNumber())) {
                chatRoomItem.chatRoomName = smsChatRoomParticipant.getPhoneNumber();
                break;
            }
        }

        return chatRoomItem;
    }

    /**
     * Name and icon come from the owner's locally cached profile; with no cached profile both stay
     * unset. Here roomIconPath holds the profile image URL, not a file path.
     */
    private ChatRoomListItem createUserChatRoomItem(IM800SingleUserChatRoom chatRoom) {
        ChatRoomListItem chatRoomItem = new ChatRoomListItem();

        chatRoomItem.chatRoomID = chatRoom.getRoomID();
        chatRoomItem.chatRoomType = IM800ChatRoom.ChatRoomType.USER;
        chatRoomItem.roomLastUpdateDate = chatRoom.getLastUpdateDate();
        chatRoomItem.roomLastUpdateDateStr = ChatRoomUtils.getLastUpdateDate(getApplicationContext(),
                chatRoomItem.roomLastUpdateDate);
        chatRoomItem.unreadMessageCount = chatRoom.getUnreadCount();
        chatRoomItem.lastMessage = chatMessageManager.getLastChatMessage(chatRoom.getRoomID());

        IM800UserProfile userProfile = userManager.findM800UserByJIDFromLocal(chatRoom.getOwnerID());

        if (chatRoomItem.lastMessage != null) {
            chatRoomItem.lastMessageContent = ChatRoomUtils.createPreviewMessage(getApplicationContext(),
                    chatRoomItem.lastMessage);
        }

        if (userProfile != null) {
            chatRoomItem.chatRoomName = userProfile.getName();
            chatRoomItem.roomIconPath = userProfile.getProfileImageURL();
        }

        return chatRoomItem;
    }

    /**
     * Returns null when the SDK has no system room and logs the expected room ID. Every caller
     * must check for null before adding the item.
     */
    private ChatRoomListItem createSystemChatRoomItem() {
        IM800ChatRoom systemChatRoom = systemChatRoomManager.getSystemChatRoom();

        ChatRoomListItem chatRoomItem = null;

        if (systemChatRoom != null) {
            chatRoomItem = new ChatRoomListItem();

            chatRoomItem.chatRoomID = systemChatRoom.getRoomID();
            chatRoomItem.chatRoomType = IM800ChatRoom.ChatRoomType.SYSTEM;
            chatRoomItem.roomLastUpdateDate = systemChatRoom.getLastUpdateDate();
            chatRoomItem.roomLastUpdateDateStr = ChatRoomUtils.getLastUpdateDate(this, chatRoomItem.roomLastUpdateDate);
            chatRoomItem.unreadMessageCount = systemChatRoom.getUnreadCount();
            chatRoomItem.lastMessage = chatMessageManager.getLastChatMessage(systemChatRoom.getRoomID());

            if (chatRoomItem.lastMessage != null) {
                chatRoomItem.lastMessageContent = ChatRoomUtils.createPreviewMessage(getApplicationContext(),
                        chatRoomItem.lastMessage);
            }

            // The system room always shows the app's string resource as its name, whatever the
            // room itself holds.
            chatRoomItem.chatRoomName = getString(R.string.system_team_name);
        } else {
            Log.d(TAG, "systemChatRoom is null, SystemChatRoomID():" + systemChatRoomManager.getSystemChatRoomID());
        }

        return chatRoomItem;
    }

    /**
     * Swaps the reference under the service lock, the same lock used by getChatRoomList and
     * recalculateUnreadCounts, so readers get the old list or the new one, never a half-updated
     * mix.
     */
    private synchronized void setChatRoomList(List roomList) {
        chatRoomList = roomList;
    }

    /**
     * Rebuilds both totals from scratch over the current list, so it must run after
     * setChatRoomList. Callers run it after any change that can shift counts: load, create,
     * remove, unread change or clear.
     */
    private synchronized void recalculateUnreadCounts() {
        unreadMessagesCount = 0;
        unreadChatRoomsCount = 0;
        for (ChatRoomListItem item : (List<ChatRoomListItem>) chatRoomList) {
            unreadMessagesCount += item.unreadMessageCount;

            if (item.unreadMessageCount > 0) {
                unreadChatRoomsCount++;
            }
        }
    }

    private void showMissedConferenceNotification(String roomName){

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        String missedCallText = getString(R.string.missed_call_from, roomName);
        builder.setSmallIcon(R.drawable.ic_m800_notif_default)
                .setContentTitle(missedCallText)
                .setAutoCancel(true);

        Intent notificationIntent = new Intent(this, CallLogActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, AndroidFrameworkUtils.getPendingIntentFlags());
        builder.setContentIntent(pendingIntent);

        notificationManager.notify(MISSED_CONFERENCE_NOTIFICATION_ID, builder.build());
    }

    /**
     * The three clear methods cancel the fixed-ID notification of their kind; cancelling one that
     * is not showing has no effect.
     */
    @Override
    public void clearAddContactRequestNotification() {
        notificationManager.cancel(NEW_ADD_CONTACT_REQUEST_NOTIFICATION_ID);
    }

    @Override
    public void clearNewContactNotification() {
        notificationManager.cancel(NEW_CONTACT_NOTIFICATION_ID);
    }

    @Override
    public void clearChatMessageNotification() {
        notificationManager.cancel(NEW_MESSAGE_NOTIFICATION_ID);
    }

    @Override
    public boolean isConnectedToM800() {
        return connected;
    }

    /**
     * Returns the list object itself, not a copy. Callers must not change it; update tasks copy it
     * before editing.
     */
    @Override
    public synchronized List<ChatRoomListItem> getChatRoomList() {
        return chatRoomList;
    }

    /**
     * Empties the current list in place, so a reference a caller already holds becomes empty too.
     * It then zeroes the counts, and no broadcast is sent.
     */
    @Override
    public synchronized void clearChatRoomList() {
        Log.d(TAG, "clearChatRoomList");

        this.chatRoomList.clear();

        recalculateUnreadCounts();
    }

    @Override
    public void reloadChatRoomList() {
        Log.d(TAG, "reloadChatRoomList");

        // A null list means init has not run. Then nothing happens, since neither the managers nor
        // the executor exist yet.
        if (chatRoomList != null) {
            setChatRoomList(new ArrayList());

            recalculateUnreadCounts();

            // Listeners come off first, so no room events queue update tasks against the empty
            // list. ChatListLoader adds them back after it publishes the rebuilt list.
            singleUserChatRoomManager.removeChatRoomListener(singleUserChatRoomListener);
            multiUserChatRoomManager.removeChatRoomListener(multiUserChatRoomListener);
            systemChatRoomManager.removeChatRoomListener(systemChatRoomListener);
            smsChatRoomManager.removeChatRoomListener(smsChatRoomListener);

            executor.execute(new ChatListLoader());
        }
    }

    @Override
    public synchronized int getUnreadChatRoomsCount() {
        return unreadChatRoomsCount;
    }

    @Override
    public synchronized int getUnreadChatMessagesCount() {
        return unreadMessagesCount;
    }

    @Override
    public IBinder onBind(Intent i) {
        return binder;
    }

    /**
     * Lifecycle callbacks are registered before SDK init finishes, which is why the runnables
     * check sdk for null.
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");

        super.onCreate();

        binder = new AppM800Binder();
        mainHandler = new Handler(Looper.getMainLooper());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // onPostExecute runs on the main thread. When the task reports that no new SDK was
        // created, this instance keeps all manager fields, the executor and chatRoomList as null.
        new M800SdkInitTask(getApplicationContext()) {
            @Override
            protected void onPostExecute(Boolean newSdkCreated) {
                onInitCompleted(newSdkCreated);
            }

            protected void onInitCompleted(Boolean newSdkCreated) {
                if (!newSdkCreated) {
                    Log.d(TAG, "M800 SDK task is already initialized");
                    return;
                }

                sdk = M800SDK.getInstance();
                callSessionManager = M800CallSessionManager.getInstance();
                conferenceManager = M800ConferenceManager.getInstance(getApplicationContext());
                chatMessageManager = sdk.getChatMessageManager();
                singleUserChatRoomManager = sdk.getSingleUserChatRoomManager();
                multiUserChatRoomManager = sdk.getMultiUserChatRoomManager();
                systemChatRoomManager = sdk.getSystemChatRoomManager();
                smsChatRoomManager = sdk.getSMSChatRoomManager();
                userManager = sdk.getUserManager();

                // Connection, contact, call, conference and message listeners are attached right
                // away. The chat-room listeners wait for ChatListLoader.
                sdk.getManagement().addConnectionListener(connectionListener);

                if (userManager != null) {
                    userManager.addContactChangeListener(userManagerListener);
                }

                callSessionManager.addCallListener(AppM800Service.this);
                conferenceManager.addListener(AppM800Service.this);
                chatMessageManager.addChatMessageListener(AppM800Service.this);

                // The executor and the shared collections must exist before the first loader is
                // queued, because the loader and every later task use them.
                executor = Executors.newSingleThreadExecutor();

                chatRoomList = new ArrayList();
                ephemeralStates = new ConcurrentHashMap();

                executor.execute(new ChatListLoader());
            }
        }.execute();
    }

    /**
     * Listener removal and executor shutdown happen only when init succeeded. shutdown lets queued
     * tasks finish but refuses new submissions.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

        if (sdk != null) {
            if (userManager != null) {
                userManager.removeContactChangeListener(userManagerListener);
            }

            callSessionManager.removeCallListener(this);
            conferenceManager.removeListener(this);
            chatMessageManager.removeChatMessageListener(this);
            singleUserChatRoomManager.removeChatRoomListener(singleUserChatRoomListener);
            multiUserChatRoomManager.removeChatRoomListener(multiUserChatRoomListener);
            systemChatRoomManager.removeChatRoomListener(systemChatRoomListener);
            smsChatRoomManager.removeChatRoomListener(smsChatRoomListener);
            sdk.getManagement().removeConnectionListener(connectionListener);
            executor.shutdown();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    /**
     * Opens the call screen for the session's call ID. NEW_TASK is needed when starting an
     * activity from a service, and CLEAR_TOP removes activities above an existing call screen.
     */
    @Override
    public void onOutgoingCall(IM800CallSession session) {
        Intent i = new Intent();

        i.putExtra(EXTRA_CALL_SESSION_ID, session.getCallID());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(this, CallScreenActivity.class);

        startActivity(i);
        Log.d(TAG, "Switching to call screen");
    }

    /**
     * Same launch pattern as outgoing calls, but it opens the answer screen.
     */
    @Override
    public void onIncomingCall(IM800CallSession session) {
        Intent i = new Intent();

        i.putExtra(EXTRA_CALL_SESSION_ID, session.getCallID());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(this, CallAnswerScreenActivity.class);

        startActivity(i);
        Log.d(TAG, "Switching to call answer screen");
    }

    /**
     * Missed one-to-one calls are only logged, unlike missed conferences, which get a
     * notification.
     */
    @Override
    public void onMissedCall(String callId, String remoteJabberId, Set<IM800CallSession.Media> medias) {
        Log.d(TAG, "User missed a call, callId = " + callId);
    }

    @Override
    public void onMissAppPermissions(M800PendingCallInfo pendingCallInfo, String[] permissions){

    }

    @Override
    public void onNewIncomingChatMessage(IM800ChatMessage newMessage, boolean fromMessageSync) {
        // Messages already marked as read never notify.
        if (newMessage.getStatus() == IM800ChatMessage.Status.IncomingRead) {
            return;
        }

        // Notifies when the message arrived live, or when the app is in the background. A synced
        // message while in the foreground gives no notification; a live one always does.
        if (!fromMessageSync || inBackground) {
            // Channels exist only from Android 8 on. Creating the same channel again with the same
            // values changes nothing, so repeating it per message is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(
                        "chat_messages", "Chat messages", NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "chat_messages")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            Intent notificationIntent = new Intent(AppM800Service.this, ChatRoomAddFriendListActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppM800Service.this);
            stackBuilder.addParentStack(ChatRoomAddFriendListActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent pendingAddFriendIntent =
                    stackBuilder.getPendingIntent(0, AndroidFrameworkUtils.getPendingIntentFlags());

            notificationBuilder.setContentIntent(pendingAddFriendIntent);

            String messageText;

            // Text messages show their text; other kinds show a placeholder built from the content
            // type's enum name.
            if (newMessage instanceof IM800TextChatMessage) {
                IM800TextChatMessage newTextMessage = (IM800TextChatMessage) newMessage;

                messageText = newTextMessage.getText();
            } else {
                messageText = "New " + newMessage.getContentType().name() + " message";
            }

            // The title shows the raw room ID, not the room name. The fixed ID keeps a single
            // message notification that each new message replaces.
            Notification notification = notificationBuilder
                    .setContentTitle("New message in " + newMessage.getRoomID())
                    .setContentText(messageText)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_m800_notif_default)
                    .setTicker("New message")
                    .build();

            notificationManager.notify(NEW_MESSAGE_NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onNewOutgoingChatMessage(IM800ChatMessage newMessage) {

    }

    @Override
    public void onMessagesRemoved(String[] messageIDs) {

    }

    @Override
    public void onAllMessagesRemoved(String roomId) {

    }

    @Override
    public void onChatMessageDataChanged(String messageId, Bundle dataUpdated) {

    }

    @Override
    public void onCreateCallFailed(int errorCode, String errorMessage, String carrier, IM800CallSession.Direction direction) {
        Log.e(TAG, "Failed to create call:"+errorCode+" "+errorMessage+" "+carrier+" "+direction);
    }

    /**
     * The room name is looked up off the main thread in MissedConferenceTask, which posts the
     * notification afterwards.
     */
    @Override
    public void onMissedConferenceCall(@NonNull String roomId){
        new AppM800Service.MissedConferenceTask().execute(roomId);
    }

    /**
     * Opens the incoming conference screen for the conference's chat room. The intent flags match
     * the call screens.
     */
    @Override
    public void onIncomingConferenceCall(@NonNull IM800ConferenceSession conferenceSession) {
        Log.e(TAG, "Incoming Conference Invitation");
        Intent intent = new Intent();

        intent.putExtra(EXTRA_CONFERENCE_ROOM_ID, conferenceSession.getChatRoomId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, IncomingConferenceCallActivity.class);

        startActivity(intent);
    }

    /**
     * Sends two broadcasts: one for the room's media channels and one so chat list screens refresh
     * their conference state.
     */
    @Override
    public void onMediaChannelsChanged(@NonNull String roomId, @NonNull List<M800ConferenceMediaChannel> newMediaChannels) {
        Log.e(TAG, "Media Channel Changed roomID=" + roomId);

        Intent i = new Intent(ACTION_MEDIA_CHANNEL_UPDATED);
        i.putExtra(EXTRA_CONFERENCE_ROOM_ID, roomId);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);

        i = new Intent(ACTION_CHAT_LIST_UPDATED);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
    }

    @Override
    public void onMemberMediaChannelsChanged(@NonNull String roomId, @NonNull String jid, @NonNull List<M800ConferenceMediaChannel> newMediaChannels) {

    }

    @Override
    public void onConferenceActive(@NonNull String roomId) {
        Intent i = new Intent(ACTION_CHAT_LIST_UPDATED);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
    }

    @Override
    public void onConferenceIdle(@NonNull String roomId) {
        Intent i = new Intent(ACTION_CHAT_LIST_UPDATED);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
    }

    /**
     * Creates the state if needed and stores the listener. If a timer is already running, the
     * listener is handed to it, so a screen that reopens mid-countdown gets the remaining ticks.
     */
    @Override
    public void registerEphemeralMessageLifeListener(String messageId, ViewEphemeralActivity.EphemeralMessageLifeListener listener) {
        AppM800Service.EphemeralState state = (AppM800Service.EphemeralState)ephemeralStates.get(messageId);

        if (state == null) {
            state = new AppM800Service.EphemeralState();

            ephemeralStates.put(messageId, state);
        }

        state.listener = listener;

        if (state.countDownTimer != null){
            state.countDownTimer.listener = state.listener;
        }
    }

    /**
     * interval is in seconds, because EphemeralCountDown multiplies by 1000. For example, 10 gives
     * a 10000 ms timer ticking every 1000 ms. A timer already running for the message is kept, so
     * repeated calls do not restart the countdown.
     */
    @Override
    public void startEphemeralMessageLifeCountDown(String messageId, long interval) {
        AppM800Service.EphemeralState state = (AppM800Service.EphemeralState)ephemeralStates.get(messageId);

        if (state == null) {
            state = new AppM800Service.EphemeralState();
            state.countDownTimer = new AppM800Service.EphemeralCountDown(interval, 1L, messageId);
            ephemeralStates.put(messageId, state);
            state.countDownTimer.start();
        } else if (state.countDownTimer == null) {
            state.countDownTimer = new AppM800Service.EphemeralCountDown(interval, 1L, messageId);
            state.countDownTimer.start();
        }

        // Runs on every path, so a listener registered before the countdown started is attached to
        // the new timer.
        state.countDownTimer.listener = state.listener;
    }

    /**
     * Detaches only the listener. The timer keeps running and still writes the TTL to the SDK, and
     * the state is removed when the timer finishes.
     */
    @Override
    public void unregisterEphemeralMessageLifeListener(String messageId) {
        AppM800Service.EphemeralState state = (AppM800Service.EphemeralState)ephemeralStates.get(messageId);

        if (state != null) {
            state.listener = null;

            if (state.countDownTimer != null) {
                state.countDownTimer.listener = null;
            }
        }
    }

    /**
     * Change kinds that chat-room listeners send to ChatListUpdateTask; each constant has its own
     * case in run.
     */
    private enum UpdateChatListEvent {
        ChatRoomNameChanged,
        ChatRoomIconChanged,
        ChatRoomCreated,
        ChatRoomRemoved,
        ChatRoomLastUpdateChanged,
        ChatRoomLeave,
        ChatRoomJoin,
        ChatRoomUnreadCount
    }

    /**
     * Rebuilds the whole list: one-to-one rooms, groups, the system room if there is one, then SMS
     * rooms. It sorts them by date, publishes the list, recounts unread totals and broadcasts. The
     * chat-room listeners are attached last, so updates only apply to a list that already exists.
     */
    private class ChatListLoader implements Runnable {
        @Override
        public void run() {
            ChatRoomListItem item;

            String currentUserPhoneNumber = sdk.getUserPhoneNumber();
            List tmpChatRoomList = new ArrayList();

            for (IM800SingleUserChatRoom singleUserChatRoom : singleUserChatRoomManager.getChatRooms()) {
                item = createUserChatRoomItem(singleUserChatRoom);
                tmpChatRoomList.add(item);
            }

            for (IM800MultiUserChatRoom groupChatRoom : multiUserChatRoomManager.getChatRooms()) {
                item = createGroupChatRoomItem(groupChatRoom);
                tmpChatRoomList.add(item);
            }

            item = createSystemChatRoomItem();

            if (item != null) {
                tmpChatRoomList.add(item);
            }

            for (IM800ChatRoom smsChatRoom: smsChatRoomManager.getChatRooms()) {
                item = createSmsChatRoomItem(smsChatRoom, currentUserPhoneNumber);
                tmpChatRoomList.add(item);
            }

            Collections.sort(tmpChatRoomList, chatRoomComparator);

            setChatRoomList(tmpChatRoomList);
            recalculateUnreadCounts();

            Intent i = new Intent(ACTION_CHAT_LIST_UPDATED);

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);

            singleUserChatRoomManager.addChatRoomListener(singleUserChatRoomListener);
            multiUserChatRoomManager.addChatRoomListener(multiUserChatRoomListener);
            systemChatRoomManager.addChatRoomListener(systemChatRoomListener);
            smsChatRoomManager.addChatRoomListener(smsChatRoomListener);
        }
    }

    /**
     * Applies one room event to a copy of the list. The payload type depends on the event: a
     * String name, a Date, an Integer count, a participant, or null.
     */
    private class ChatListUpdateTask implements Runnable {
        private UpdateChatListEvent eventType;
        private IM800ChatRoom.ChatRoomType roomType;
        private String roomId;
        private Object payload;

        public ChatListUpdateTask(UpdateChatListEvent eventType,
                                  IM800ChatRoom.ChatRoomType roomType,
                                  String roomId,
                                  Object payload) {
            this.eventType = eventType;
            this.roomType = roomType;
            this.roomId = roomId;
            this.payload = payload;
        }

        /**
         * Linear search by room ID that returns the first match, or null when the room is not
         * listed.
         */
        private ChatRoomListItem findChatRoomItem(List chatRoomList){
            for (ChatRoomListItem item : (List<ChatRoomListItem>)chatRoomList) {
                if (item.chatRoomID.equals(roomId)) {
                    return item;
                }
            }

            return null;
        }

        @Override
        public void run() {
            // The copy is shallow. Adding and removing entries happens only on the copy, but field
            // edits on found items also show in lists callers already hold.
            List targetList = new ArrayList(getChatRoomList());
            String currentJID = sdk.getUserJID();
            String currentUserPhoneNumber = sdk.getUserPhoneNumber();
            boolean hasAffectedData = false;
            boolean shouldResort = false;
            boolean needsReloadUnread = false;

            switch(eventType) {
                // Only GROUP events rename the item. Any match still sets hasAffectedData, so a
                // broadcast is sent.
                case ChatRoomNameChanged:{
                    ChatRoomListItem item = findChatRoomItem(targetList);

                    if (item != null) {
                        hasAffectedData = true;

                        if (roomType == IM800ChatRoom.ChatRoomType.GROUP) {
                            item.chatRoomName = (String) payload;
                        }
                    }

                    break;
                }

                case ChatRoomIconChanged: {
                    ChatRoomListItem item = findChatRoomItem(targetList);

                    if (item != null) {
                        hasAffectedData = true;

                        if (roomType == IM800ChatRoom.ChatRoomType.GROUP) {
                            // When the SDK returns no cache file, the path is cleared instead of
                            // keeping a stale icon.
                            File icon = M800SDK.getInstance().getMultiUserChatRoomManager().getCustomChatRoomIconCacheFile(roomId, true);

                            if (icon != null) {
                                item.roomIconPath = icon.getAbsolutePath();
                            } else {
                                item.roomIconPath = null;
                            }
                        }
                    }

                    break;
                }

                case ChatRoomCreated: {
                    // An existing entry is dropped first, so a repeated created event rebuilds the
                    // item instead of listing the room twice.
                    ChatRoomListItem item = findChatRoomItem(targetList);

                    if (item != null) {
                        hasAffectedData = true;

                        // Source list already contains the added room, need to remove it before adding it to the list again.
                        targetList.remove(item);
                    }

                    if (roomType == IM800ChatRoom.ChatRoomType.GROUP) {
                        IM800MultiUserChatRoom group = multiUserChatRoomManager.getChatRoomById(roomId);

                        hasAffectedData = true;
                        targetList.add(createGroupChatRoomItem(group));
                    } else if (roomType == IM800ChatRoom.ChatRoomType.USER) {
                        IM800SingleUserChatRoom user = singleUserChatRoomManager.getChatRoomById(roomId);
                        hasAffectedData = true;
                        targetList.add(createUserChatRoomItem(user));
                    } else if (roomType == IM800ChatRoom.ChatRoomType.SYSTEM) {
                        hasAffectedData = true;
                        // createSystemChatRoomItem returns null when there is no system room, and
                        // then nothing is added.
                        ChatRoomListItem systemItem = createSystemChatRoomItem();

                        if (systemItem != null) {
                            targetList.add(systemItem);
                        }
                    } else if (roomType == IM800ChatRoom.ChatRoomType.SMS) {
                        IM800ChatRoom smsChatRoom = smsChatRoomManager.getChatRoomById(roomId);

                        hasAffectedData = true;
                        targetList.add(createSmsChatRoomItem(smsChatRoom, currentUserPhoneNumber));
                    } else {
                        // For other room types the loop exits before the resort and recount flags
                        // are set. An existing entry removed above is still published without a
                        // replacement.
                        break;
                    }

                    needsReloadUnread = true;
                    shouldResort = true;
                    break;
                }

                // Removing an item keeps the remaining order, so no resort is needed, but the
                // unread totals must be recounted.
                case ChatRoomRemoved: {
                    ChatRoomListItem item = findChatRoomItem(targetList);

                    if (item != null) {
                        hasAffectedData = true;
                        targetList.remove(item);
                        needsReloadUnread = true;
                    }

                    break;
                }

                // A new date can move the room in the list, so a resort follows. The preview is
                // rebuilt from the latest message and cleared when there is none.
                case ChatRoomLastUpdateChanged:{
                    ChatRoomListItem item = findChatRoomItem(targetList);

                    if (item != null) {
                        hasAffectedData = true;
                        shouldResort = true;
                        item.roomLastUpdateDate = (Date) payload;
                        item.roomLastUpdateDateStr = ChatRoomUtils.getLastUpdateDate(AppM800Service.this,
                                item.roomLastUpdateDate);
                        item.lastMessage = chatMessageManager.getLastChatMessage(roomId);

                        if (item.lastMessage != null) {
                            item.lastMessageContent = ChatRoomUtils.createPreviewMessage(getApplicationContext(), item.lastMessage);
                        } else {
                            item.lastMessageContent = null;
                        }
                    }

                    break;
                }

                // Only the read-only flag changes, so the order and unread totals stay as they
                // are.
                case ChatRoomLeave: {
                    ChatRoomListItem item = findChatRoomItem(targetList);

                    if (item != null) {
                        hasAffectedData = true;
                        item.isReadOnly = true;
                    }

                    break;
                }

                case ChatRoomJoin: {
                    ChatRoomListItem item = findChatRoomItem(targetList);

                    if (item != null) {
                        if (payload instanceof IM800MultiUserChatRoomParticipant) {
                            IM800MultiUserChatRoomParticipant participant = (IM800MultiUserChatRoomParticipant) payload;

                            // Joins by other members change nothing. Only the current user
                            // rejoining makes the room writable and triggers a broadcast.
                            if (TextUtils.equals(participant.getJID(), currentJID)) {
                                hasAffectedData = true;
                                item.isReadOnly = false;
                            }
                        }
                    }

                    break;
                }

                // The count replaces the stored value and the totals are recounted; the order is
                // unaffected.
                case ChatRoomUnreadCount: {
                    ChatRoomListItem item = findChatRoomItem(targetList);

                    if (item != null) {
                        item.unreadMessageCount = (Integer) payload;
                        hasAffectedData = true;
                        needsReloadUnread = true;
                    }

                    break;
                }

                default: {
                    // Should never happen!
                    break;
                }
            }

            // Nothing is published or broadcast when no listed room matched. Sorting happens
            // before publishing, so readers never see an unsorted list. The recount follows
            // publishing because it reads the published field.
            if (hasAffectedData) {
                if (shouldResort) {
                    Collections.sort(targetList, chatRoomComparator);
                }

                setChatRoomList(targetList);

                if (needsReloadUnread) {
                    recalculateUnreadCounts();
                }

                Intent i = new Intent(ACTION_CHAT_LIST_UPDATED);

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
            }
        }
    }

    /**
     * Timer that takes seconds and converts both values to milliseconds for CountDownTimer. Its
     * callbacks run on the looper of the thread that created it.
     */
    private class EphemeralCountDown extends CountDownTimer {
        private ViewEphemeralActivity.EphemeralMessageLifeListener listener;
        private String messageId;

        public EphemeralCountDown(long millisInFuture, long countDownInterval, String messageId) {
            super(millisInFuture * 1000, countDownInterval * 1000);

            this.messageId = messageId;
        }

        /**
         * On expiry the listener sees 0, the SDK's TTL goes to 0 and the message image is removed.
         * The state is dropped, so a later start for the same ID builds a new timer.
         */
        public void onFinish() {
            if (this.listener != null) {
                this.listener.onTTLUpdated(0L);
            }

            chatMessageManager.setEphemeralMessageTTL(this.messageId, 0);
            chatMessageManager.removeEphemeralMessageImage(this.messageId);
            ephemeralStates.remove(this.messageId);
        }

        public void onTick(long millisUntilFinished) {
            // Integer division rounds the remaining time down to whole seconds. For example, 9400
            // ms gives 9.
            long ttl = millisUntilFinished / 1000L;

            if (this.listener != null) {
                this.listener.onTTLUpdated(ttl);
            }

            chatMessageManager.setEphemeralMessageTTL(this.messageId, (int)ttl);
        }
    }

    /**
     * Per-message holder pairing the current screen listener with the running timer. Either one
     * may be null while the other is set.
     */
    private class EphemeralState {
        private ViewEphemeralActivity.EphemeralMessageLifeListener listener;
        private EphemeralCountDown countDownTimer;

        private EphemeralState() {
        }
    }

    /**
     * Returned from onBind so clients in the same process can call the service directly.
     */
    public class AppM800Binder extends Binder {
        public AppM800Service getService() {
            return AppM800Service.this;
        }
    }

    /**
     * Looks up the group room name on a background thread, then posts the missed-conference
     * notification on the main thread.
     */
    private class MissedConferenceTask extends AsyncTask<String, Void, String> {
        protected String loadRoomName(String... voids){
            String conferenceRoomID = voids[0];
            IM800MultiUserChatRoom chatRoom = multiUserChatRoomManager.getChatRoomById(conferenceRoomID);

            return chatRoom.getRoomName();
        }

        @Override
        protected String doInBackground(String... voids) {
            return loadRoomName(voids);
        }

        protected void onRoomNameLoaded(String chatRoomName) {
            super.onPostExecute(chatRoomName);

            // A null name means no notification is shown.
            if (chatRoomName != null) {
                showMissedConferenceNotification(chatRoomName);
            }
        }

        @Override
        protected void onPostExecute(String chatRoomName) {
            onRoomNameLoaded(chatRoomName);
        }
    }
}

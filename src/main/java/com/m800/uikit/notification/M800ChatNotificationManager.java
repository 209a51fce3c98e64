/*
 * Turns an incoming chat message into a system notification that opens the matching chat room.
 * handleIncomingMessageNotification hands the message to an interactor, which picks a notifier by
 * room type to build a NotificationContent. The callback then drops muted content and otherwise
 * builds and posts the notification. One room-type map is shared by the interactor, which builds
 * the content, and by showNotification, which builds the tap intent, so both steps use the same
 * notifier. All messages share one notification id, so each new one replaces the last.
 */
package com.m800.uikit.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.IM800TextChatMessage;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.M800RoomNotificationStatus;
import com.m800.uikit.chatroom.M800ChatRoomActivity;
import com.m800.uikit.interactor.M800UIKitInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.ChatMessageMapper;
import com.m800.uikit.util.core.M800NavigationHelper;

import java.util.Map;

public class M800ChatNotificationManager {

    /**
     * cancelIncomingMessageNotification clears the current message notification by this same id.
     */
    public static final int NEW_MESSAGE_NOTIFICATION_ID = 112233;
    /**
     * Alternating wait and vibrate durations in milliseconds: wait 100, vibrate 300, wait 100,
     * vibrate 300.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{100, 300, 100, 300};
    private static final String CHAT_CHANNEL_ID = "chat_messages";

    /**
     * Raw map from ChatRoomType to RoomNotifier, holding one entry each for USER, GROUP and
     * SYSTEM.
     */
    private Map roomNotifiers = new ArrayMap();
    private ChatNotificationInteractor interactor;

    public M800ChatNotificationManager(ModuleManager moduleManager) {
        // The interactor receives this map before the entries are added; it holds the same
        // instance, so it sees the notifiers put below.
        interactor = new ChatNotificationInteractor(moduleManager, roomNotifiers);

        roomNotifiers.put(IM800ChatRoom.ChatRoomType.USER, new UserRoomNotifier(moduleManager));
        roomNotifiers.put(IM800ChatRoom.ChatRoomType.GROUP, new MucRoomNotifier(moduleManager));
        roomNotifiers.put(IM800ChatRoom.ChatRoomType.SYSTEM, new SystemRoomNotifier(moduleManager));
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showNotification(Context context, boolean silentNotifications, IM800ChatMessage chatMessage, NotificationContent content) {
        // A room type with no notifier gets no notification here; the interactor already throws
        // for such types.
        RoomNotifier roomNotifier = (RoomNotifier) roomNotifiers.get(chatMessage.getRoomType());

        if (roomNotifier == null) {
            return;
        }

        // Creating a channel whose id already exists does not add a duplicate, so registering
        // before every post keeps the channel present for notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager(context).createNotificationChannel(new NotificationChannel(
                    CHAT_CHANNEL_ID, "Chat messages", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // The tap target comes from the notifier that built the content; for a user room it uses
        // the sender jid that UserRoomNotifier stored.
        Intent redirectedIntent = roomNotifier.createIntent(context, chatMessage, content);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parents declared for M800ChatRoomActivity, so Back from the opened room walks
        // up through them.
        stackBuilder.addParentStack(M800ChatRoomActivity.class);
        stackBuilder.addNextIntent(redirectedIntent);

        // FLAG_UPDATE_CURRENT gives a matching earlier PendingIntent the new extras, so the single
        // notification opens the latest message's room.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        String text;
        // Only text messages show their text. Other types show the content type's enum name, as
        // "New <NAME> message".
        if (chatMessage instanceof IM800TextChatMessage) {
            text = ((IM800TextChatMessage) chatMessage).getText();
        } else {
            text = "New " + chatMessage.getContentType().name() + " message";
        }

        // Silent mode skips both vibration and sound. On Android O and later the channel's own
        // settings decide these instead.
        if (!silentNotifications) {
            builder.setVibrate(VIBRATE_PATTERN).setSound(
                    Uri.parse("android.resource://" + context.getPackageName() + "/raw/incoming_message"));
        }

        Notification notification = builder
                .setContentTitle("New message in " + chatMessage.getRoomType() + " " + chatMessage.getRoomID())
                .setContentText(text)
                .setAutoCancel(true)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setTicker("New message")
                .build();

        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.notify(NEW_MESSAGE_NOTIFICATION_ID, notification);
    }

    public void cancelIncomingMessageNotification(Context context) {
        getNotificationManager(context).cancel(NEW_MESSAGE_NOTIFICATION_ID);
    }

    public void handleIncomingMessageNotification(final Context context, final boolean silentNotifications, IM800ChatMessage chatMessage) {
        interactor.execute(chatMessage, new NotificationCallback(context, this, silentNotifications));
    }

    /**
     * Passes what the interactor resolved to the callback. muted decides whether anything is
     * shown, senderJid is filled only for user rooms, and roomType copies the message's type.
     */
    private static class NotificationContent {

        boolean muted;
        String body;
        String senderJid;
        IM800ChatRoom.ChatRoomType roomType;

        public NotificationContent(boolean muted, String body, String senderJid, IM800ChatRoom.ChatRoomType roomType) {
            this.muted = muted;
            this.body = body;
            this.senderJid = senderJid;
            this.roomType = roomType;
        }

        public boolean isMuted() {
            return muted;
        }
    }

    /**
     * Shows the notification on success unless the content is muted; onFailure shows nothing.
     */
    private static class NotificationCallback extends M800UIKitInteractorCallback<Context, IM800ChatMessage, Void, NotificationContent> {

        private M800ChatNotificationManager notifier;

        /**
         * When true, the posted notification carries no vibration or sound.
         */
        private boolean silent;

        public NotificationCallback(Context context, M800ChatNotificationManager notifier, boolean silent) {
            super(context);
            this.notifier = notifier;
            this.silent = silent;
        }

        @Override
        protected void onSuccess(Context context, IM800ChatMessage message, NotificationContent content) {
            if (!content.isMuted()) {
                notifier.showNotification(context, silent, message, content);
            }
        }

        @Override
        protected void onFailure(Context context, IM800ChatMessage message, Exception error) {
            // Do nothing
        }
    }

    private static class ChatNotificationInteractor extends M800UIKitInteractor<Void, IM800ChatMessage, Void, NotificationContent> {

        private Map roomNotifiers;

        public ChatNotificationInteractor(ModuleManager moduleManager, Map roomNotifiers) {
            super(moduleManager);
            this.roomNotifiers = roomNotifiers;
        }

        @Override
        protected NotificationContent onExecute(IM800ChatMessage chatMessage) {
            return resolveContent(chatMessage);
        }

        protected NotificationContent resolveContent(IM800ChatMessage chatMessage) {
            // An unsupported room type throws IllegalStateException instead of returning null
            // content.
            if (roomNotifiers.containsKey(chatMessage.getRoomType())) {
                RoomNotifier roomNotifier = (RoomNotifier) roomNotifiers.get(chatMessage.getRoomType());
                return roomNotifier.createContent(chatMessage);
            }

            throw new IllegalStateException("unsupported room type");
        }
    }

    private static abstract class RoomNotifier {

        private ChatMessageMapper messageMapper;
        protected M800NavigationHelper navigationHelper;
        private ModuleManager moduleManager;

        public RoomNotifier(ModuleManager moduleManager) {
            this.messageMapper = moduleManager.getChatModule().getChatMessageMapper();
            this.moduleManager = moduleManager;
            navigationHelper = moduleManager.getUtilsModule().getNavigationHelper();
        }

        abstract Intent createIntent(Context context, IM800ChatMessage chatMessage, NotificationContent content);

        NotificationContent createContent(IM800ChatMessage chatMessage) {
            // The body is the mapper's chat message body turned to a string, so the mapper must
            // return a non-null body.
            String chatMessageBody = messageMapper.createChatMessage(chatMessage).getBody().toString();

            // Base content is never muted and has no sender; subclasses fill in those fields.
            return new NotificationContent(false, chatMessageBody, null, chatMessage.getRoomType());
        }
    }

    private static class SystemRoomNotifier extends RoomNotifier {

        public SystemRoomNotifier(ModuleManager moduleManager) {
            super(moduleManager);
        }

        @Override
        Intent createIntent(Context context, IM800ChatMessage chatMessage, NotificationContent content) {
            return navigationHelper.createSystemRoomIntent(context, chatMessage.getRoomID());
        }
    }

    private static class UserRoomNotifier extends RoomNotifier {

        public UserRoomNotifier(ModuleManager moduleManager) {
            super(moduleManager);
        }

        @Override
        Intent createIntent(Context context, IM800ChatMessage chatMessage, NotificationContent content) {
            // Relies on the senderJid that this class's createContent sets; base-class content
            // alone would pass null here.
            return navigationHelper.createSucRoomIntent(context, content.senderJid, chatMessage.getRoomID());
        }

        @Override
        NotificationContent createContent(IM800ChatMessage chatMessage) {
            NotificationContent content = super.createContent(chatMessage);

            content.senderJid = chatMessage.getSenderJID();

            return content;
        }
    }

    private static class MucRoomNotifier extends RoomNotifier {

        private IM800MultiUserChatRoomManager multiUserChatRoomManager;

        public MucRoomNotifier(ModuleManager moduleManager) {
            super(moduleManager);
            multiUserChatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
        }

        @Override
        Intent createIntent(Context context, IM800ChatMessage chatMessage, NotificationContent content) {
            return navigationHelper.createMucRoomIntent(context, chatMessage.getRoomID());
        }

        @Override
        NotificationContent createContent(IM800ChatMessage chatMessage) {
            NotificationContent content = super.createContent(chatMessage);
            // Looks up the room by id. When no room is found the message stays unmuted and still
            // notifies.
            IM800MultiUserChatRoom room = multiUserChatRoomManager.getChatRoomById(chatMessage.getRoomID());

            if (room != null) {
                // Only status OFF mutes the room; any other status lets the notification through.
                content.muted = room.getRoomNotificationStatus() == M800RoomNotificationStatus.OFF;
            }

            return content;
        }
    }
}

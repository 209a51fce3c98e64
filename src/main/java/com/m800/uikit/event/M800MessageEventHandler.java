/*
 * Turns incoming chat messages from the SDK into notifications. init() registers a listener on the
 * chat message manager. For user-content message types whose room is not the one currently open,
 * the listener runs HandleIncomingMessageAlertInteractor to learn whether that room's alert sound
 * is on. The callback then hands the message to the chat notification manager, marked as mute when
 * the sound is off. The listener's other events are ignored.
 */
package com.m800.uikit.event;

import android.content.Context;
import android.os.Bundle;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.uikit.interactor.HandleIncomingMessageAlertInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.notification.M800ChatNotificationManager;
import com.m800.uikit.util.core.M800ChatRoomManager;
import com.m800.uikit.util.logger.Logger;

public class M800MessageEventHandler {

    private static final String logTag = M800MessageEventHandler.class.getSimpleName();

    private Context context;
    private ModuleManager moduleManager;

    private M800ChatNotificationManager chatNotificationManager;
    private IM800ChatMessageManager chatMessageManager;
    private M800ChatRoomManager chatRoomManager;
    private HandleIncomingMessageAlertInteractor alertInteractor;


    public M800MessageEventHandler(Context context, ModuleManager moduleManager) {
        this.context = context;
        this.moduleManager = moduleManager;
        // All dependencies are fetched eagerly here, so the module manager's utils, SDK and chat
        // modules must be available at construction time.
        this.chatNotificationManager = moduleManager.getUtilsModule().getChatNotificationManager();
        this.chatMessageManager = moduleManager.getM800SdkModule().getChatMessageManager();
        this.alertInteractor = new HandleIncomingMessageAlertInteractor(moduleManager);
        this.chatRoomManager = moduleManager.getChatModule().getChatRoomManager();
    }

    private Logger getLogger() {
        return moduleManager.getUtilsModule().getLogger();
    }


    /**
     * isMute true asks the notification manager to alert without sound for this message.
     */
    private void showMessageNotification(boolean isMute, IM800ChatMessage message) {
        chatNotificationManager.handleIncomingMessageNotification(context, isMute, message);
    }

    public void init() {
        // Each call adds a separate listener instance.
        chatMessageManager.addChatMessageListener(new MessageListener());
    }

    private class MessageListener implements IM800ChatMessageManager.Listener {

        @Override
        public void onNewOutgoingChatMessage(IM800ChatMessage message) {
        }

        @Override
        public void onAllMessagesRemoved(String roomID) {
            // Do nothing
        }

        @Override
        public void onChatMessageDataChanged(String messageId, Bundle messageData) {
            // Do nothing
        }

        @Override
        public void onMessagesRemoved(String[] messageIDs) {
            //Do nothing
        }

        @Override
        public void onNewIncomingChatMessage(IM800ChatMessage message, boolean isOfflineMessage) {
            // Only the listed content types can raise an alert; any other type reaches the default
            // case and gets no notification.
            switch (message.getContentType()) {
                case Text:
                case Image:
                case Location:
                case Audio:
                case Video:
                case Ephemeral:
                case Youtube:
                case Youku:
                case Itunes:
                case SMS:
                case File:
                    // Messages for the room the user currently has open get no notification.
                    if (!chatRoomManager.isInCurrentRoom(message.getRoomID())) {
                        // NotificationCallback is a static nested class, so the handler is passed
                        // in explicitly and comes back as the first argument of onSuccess.
                        alertInteractor.execute(message, new NotificationCallback(M800MessageEventHandler.this));
                    }
                    break;
                default:
                    break;
            }
            getLogger().d(logTag, "no need to alert for system/unknown message:" + message.getMessageID());
        }
    }

    private static class NotificationCallback extends M800UIKitInteractorCallback<M800MessageEventHandler, IM800ChatMessage, Void, HandleIncomingMessageAlertInteractor.Result> {

        public NotificationCallback(M800MessageEventHandler accessor) {
            super(accessor);
        }

        @Override
        protected void onSuccess(M800MessageEventHandler messageEventHandler, IM800ChatMessage message, HandleIncomingMessageAlertInteractor.Result result) {
            handleAlertResult(messageEventHandler, message, result);
        }

        protected void handleAlertResult(M800MessageEventHandler messageEventHandler, IM800ChatMessage message, HandleIncomingMessageAlertInteractor.Result result) {
            // Sound enabled maps to not mute. For example, a muted group room gives Result(false),
            // so isMute is true here.
            messageEventHandler.showMessageNotification(!result.isNotificationSoundEnabled(), message);
        }
    }
}

/*
 * Turns incoming XMPP message packets and push-notification payloads into stored chat messages and
 * status updates, handling them one at a time on a single background worker. processPacket and
 * enqueueNotification put items on one shared queue, and startProcessing makes sure one worker
 * drains it in arrival order. For each item, processMessage sends a reply receipt, converts push
 * content, and applies server, client, displayed and SMS receipts. It then handles XMPP errors and
 * chat states, and passes what is left to saveIncomingMessage, which drops duplicates, resolves
 * the chat room and hands the message to it. The worker thread and the public setters share the
 * current room id and the offline-message counter.
 */
package com.elvavo.chat.message;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.XmppChannel;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.packet.element.ChatGroup;
import com.elvavo.chat.packet.element.DisplayedReceiptElement;
import com.elvavo.chat.packet.element.GroupJoinedExtension;
import com.elvavo.chat.packet.element.SmsReceiptElement;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBSmsMessage;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.json.ElvavoJson;
import com.elvavo.notification.NotificationContent;
import com.elvavo.notification.dispatch.PushNotificationProcessor;
import com.elvavo.utils.ClockOffset;
import com.elvavo.utils.ElvavoServiceExecutor;
import com.elvavo.utils.TaskExecutor;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;

public class IncomingMessageProcessor implements PacketListener {
    private static final String LOG_TAG = "e";

    /**
     * Builds ElvavoMessage objects from raw packets and from notification content on the worker
     * thread.
     */
    private ElvavoMessageBuilder messageBuilder;
    /**
     * Handed to ChatRoomController.submitSendTask; being a DirectExecutor, it runs submitted work
     * on the calling worker thread.
     */
    private TaskExecutor executor;

    /**
     * Holds both Smack Packets and NotificationContent objects, which keeps packets and
     * notifications in one arrival order.
     */
    private LinkedBlockingQueue messageQueue = new LinkedBlockingQueue<>();
    /**
     * True while a worker task owns the queue; only the thread that flips it from false to true
     * may start or resume draining.
     */
    private AtomicBoolean workerRunning;
    private PushNotificationProcessor notificationConverter;
    /**
     * The last message that got past both duplicate checks in saveIncomingMessage; the group and
     * call duplicate checks compare against it.
     */
    private ElvavoMessage lastMessage;
    /**
     * Room currently on screen; incoming messages for it are stored as read. Guarded by the
     * instance lock because the worker and outside callers both touch it.
     */
    private String currentRoomId;
    /**
     * Read once at construction; when false, incoming control messages are marked read instead of
     * counting as unread.
     */
    private boolean countUnreadControlMessages;

    /**
     * Offline messages seen since the last resetOfflineMessageCounter; reaching 100 triggers an
     * offline fetch request.
     */
    private int offlineMessageCount = 0;

    private ElvavoConnection connection;

    public IncomingMessageProcessor(@Nonnull ElvavoConnection connection) {
        this.connection = connection;
        messageBuilder = new ElvavoMessageBuilder();
        executor = new DirectExecutor();
        notificationConverter = new PushNotificationProcessor(getConnection(), ElvavoJson.objectMapperWithNonNull());
        workerRunning = new AtomicBoolean(false);
        countUnreadControlMessages = connection.getConnectionConfig().isCountingUnreadControlMessageEnabled();
    }

    /**
     * Runs submit and submitToIo tasks inline and returns a null Future; postToMain and
     * submitCallable throw UnsupportedOperationException.
     */
    private static class DirectExecutor implements TaskExecutor {
        @Override
        public void postToMain(Runnable runnable) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Future submit(Runnable task) {
            task.run();
            return null;
        }

        @Override
        public Future submitToIo(Runnable task) {
            task.run();
            return null;
        }

        @Override
        public Future submitCallable(Callable task) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * To issue a reply receipt for messages received from a room.
     */
    private void replyReceipt(ElvavoMessage message, String id) {
        // The id is the packet id of the incoming XMPP message; items built from notifications
        // pass null, so they never trigger a reply receipt.
        if (id != null && message.isReceiptRequested()) {
            ElvavoMessage receipt = message.createReceipt(id);

            if (receipt != null) {
                ElvavoChannel elvavoChannel = getConnection().getChannel();
                if (elvavoChannel != null) {
                    elvavoChannel.sendMessage(receipt);
                } else {
                    Log.e(LOG_TAG, "elvavoChannel is null! Cannot reply receipt!");
                }
            }
        }
    }

    /**
     * Steps run in a fixed order: receipts are applied before the error check, so an SMS receipt
     * carried inside an error message is stored before processError runs on the same message.
     */
    private void processMessage(ElvavoMessage message, String messageId, boolean fromNotification) {
        // Reply receipt
        replyReceipt(message, messageId);
        // Convert Push Notification
        boolean isValidNotification = notificationConverter.process(message);
        // Server and Client receipt
        boolean isReceipt = false;
        // Non-short-circuit OR, so every receipt handler runs even after an earlier one matched.
        isReceipt |= processReceipt(message, MessageElementType.SERVER_RECEIPT);
        isReceipt |= processReceipt(message, MessageElementType.CLIENT_RECEIPT);
        isReceipt |= processDisplayedReceipt(message);
        isReceipt |= processSmsReceipt(message);
        // Error Handling
        if (processError(message)) {
            // This is an error message. Do not process further
            return;
        }
        // Chat State
        boolean processChatState = processChatState(message);
        // Save message
        if (!isReceipt
                && (message.getBody() != null || message.getExtensionCount() > 2 || !(isReceipt | processChatState))
                && isValidNotification) {
            // isReceipt is already false here, so the middle test reduces to: has a body, or
            // carries more than two extensions, or is not a chat-state message. The notification
            // converter must also accept the message.
            saveIncomingMessage(message, fromNotification);
        }
        // Count Offline Message
        countOfflineMessage(message);
    }

    /**
     * Order matters: duplicate checks run before lastMessage is replaced, and the chat room is
     * resolved before date and status are filled in and the message is handed to the room.
     */
    private void saveIncomingMessage(ElvavoMessage message, boolean fromNotification) {
        Log.d(LOG_TAG, "<processIncomingMessage> message:" + message.getMessageId() + "(" + message.getContentType() + ") is going to be saved");
        // A notification whose message id is already in the database is never saved again. An
        // outgoing one only refreshes the stored record and previous-record ids; an incoming one
        // is dropped.
        if (fromNotification) {
            String messageId = message.getMessageId();
            ManagedObjectContext objectContext = new ManagedObjectContext();
            ChatMessageRecord object = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(messageId, false, objectContext);

            if (object != null) {
                if (message.getDirection() == IM800Message.MessageDirection.OUTGOING) {
                    String recordId = message.getData().getRecordId();
                    String prevRecordId = message.getData().getPrevRecordId();

                    object.setRecordId(recordId);
                    object.setPrevRecordId(prevRecordId);
                    objectContext.saveContext();
                } else {
                    Log.e(LOG_TAG, "Chat message already exist in DB, drop the push notification. id = " + messageId);
                }
                return;
            }
        }

        if (isDuplicateGroupMessage(message)) return;
        if (isDuplicateCallMessage(message)) return;

        // Set even if the room lookup below fails, so the next duplicate check compares against
        // this message.
        lastMessage = message;

        ChatRoomController chatRoom = getOrCreateChatRoom(message);
        if (chatRoom == null) {
            return;
        }

        // -1 marks a missing date; such messages are stamped with the clock-offset-adjusted
        // current time.
        long dateInMillies = message.getData().getDateOrDefault(-1L);
        if (dateInMillies < 0L) {
            message.getData().setDate(ClockOffset.getInstance().currentTime());
        }

        // A message still marked as delivering is known to the server once it comes back here, so
        // it moves to server-received.
        if (message.getData().getStatus() == IM800Message.MessageStatus.OUTGOING_DELIVERING) {
            message.getData().setStatus(IM800Message.MessageStatus.OUTGOING_SERVER_RECEIVED);
        }

        updateMessageStatus(message);

        chatRoom.submitSendTask(message, null, executor);
    }

    /**
     * Returns true whenever a displayed receipt element is present, even if the id is empty or no
     * record matches. This keeps the carrier message from being saved as chat content.
     */
    private boolean processDisplayedReceipt(ElvavoMessage message) {
        DisplayedReceiptElement displayedReceipt = (DisplayedReceiptElement)
                message.getMessageElement(MessageElementType.DISPLAYED_RECEIPT);

        if (displayedReceipt == null) {
            return false;
        }

        String id = displayedReceipt.getIdValue();
        if (TextUtils.isEmpty(id)) {
            Log.e(LOG_TAG, "[processDisplayedReceipt] message id in receipt is empty!");
            return true;
        }

        ManagedObjectContext objectContext = new ManagedObjectContext();
        ChatMessageRecord chatMessageRecord = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(id, false, objectContext);
        if (chatMessageRecord == null) {
            Log.e(LOG_TAG, "[processDisplayedReceipt] failed to find valid message, id = " + id);
            return true;
        }

        // Skipped when the record is already read by the recipient or is an incoming message
        // already read.
        if (!chatMessageRecord.isRecipientRead() && chatMessageRecord.getStatus() != IM800Message.MessageStatus.INCOMING_READ) {
            IM800Message.MessageDirection direction = chatMessageRecord.getDirection();
            // This receipt is sent by the app to remind themselves read the room.
            if (direction == IM800Message.MessageDirection.INCOMING) {
                // A displayed receipt for an incoming message comes from this user's own app and
                // marks the room read up to that record.
                ManagedObjectFactory.ChatMessageQuery.markMessagesReadUpTo(chatMessageRecord, chatMessageRecord.getRoomId());

            // This receipt is sent by the sender.
            } else {
                // Arguments for the query below: same room, outgoing direction, dated at or before
                // the receipt's target, and recipientRead still 0 or null. A record with no date
                // yields -2.
                final String[] args = {
                        chatMessageRecord.getRoomId(),
                        String.valueOf(IM800Message.MessageDirection.OUTGOING.ordinal()),
                        String.valueOf(chatMessageRecord.getDateOrDefault(-2L)),
                        "0" };

                List<ChatMessageRecord> records = objectContext.objectsWithSelection(ElvavoTable.ChatMessage, "roomId=? AND direction=? AND date<=? AND (recipientRead=? OR recipientRead IS NULL)", args);
                if (records.isEmpty()) {
                    Log.e(LOG_TAG, "[processDisplayedReceipt] failed to find unread outgoing messages in room " + chatMessageRecord.getRoomId() + " before row id " + chatMessageRecord.getID());
                    return true;
                }

                // Every earlier unread outgoing message in the room is marked read in one pass,
                // then saved together.
                for (ChatMessageRecord message1 : records) {
                    message1.setRecipientRead(true);
                    Log.d(LOG_TAG, "[processDisplayedReceipt] message is read! id = " + message1.getMessageId());
                }

                objectContext.saveContext();
            }
        }

        return true;
    }

    private synchronized String getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * Returns true when the receipt element of the given type is present, whether or not a record
     * was updated.
     */
    private boolean processReceipt(ElvavoMessage message, MessageElementType type) {
        DisplayedReceiptElement displayedReceipt = null;
        IM800Message.MessageStatus status = null;

        switch (type) {
            case SERVER_RECEIPT:
                displayedReceipt = (DisplayedReceiptElement)
                        message.getMessageElement(MessageElementType.SERVER_RECEIPT);
                status = IM800Message.MessageStatus.OUTGOING_SERVER_RECEIVED;
                if (displayedReceipt != null) {
                    Log.d(LOG_TAG, "[processReceipt] Server receipt received for message:" + message.getMessageId());
                }
                break;

            case CLIENT_RECEIPT:
                displayedReceipt = (DisplayedReceiptElement)
                        message.getMessageElement(MessageElementType.CLIENT_RECEIPT);
                status = IM800Message.MessageStatus.OUTGOING_CLIENT_RECEIVED;
                if (displayedReceipt != null) {
                    Log.d(LOG_TAG, "[processReceipt] Client receipt received for message:" + message.getMessageId());
                }
                break;
        }

        if (displayedReceipt == null) {
            return false;
        }

        String id = displayedReceipt.getIdValue();

        ManagedObjectContext objectContext = new ManagedObjectContext();
        ChatMessageRecord chatMessageRecord = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(id, false, objectContext);
        if (chatMessageRecord == null) {
            Log.e(LOG_TAG, "Message not found! Failed to update status:" + status + " for message:" + id);
        } else {

            // Server and client receipts are only meaningful for outgoing records; for incoming
            // ones the status is left as is.
            if (chatMessageRecord.getDirection() == IM800Message.MessageDirection.INCOMING) {

                Log.w(LOG_TAG, "Received server/client receipt for incoming message?! " + id);

            } else {
                IM800Message.MessageStatus currentStatus = chatMessageRecord.getStatus();

                // An SMS message not yet received or failed takes the receipt's status
                boolean isSms = (chatMessageRecord.getContentType() == IM800Message.MessageContentType.sms);
                // Any SMS record not yet server-received, client-received or failed takes the
                // receipt's status directly, whichever receipt type arrived.
                boolean isSmsStatus = isSms &&
                        IM800Message.MessageStatus.OUTGOING_SERVER_RECEIVED != currentStatus && // Not Server Received
                        IM800Message.MessageStatus.OUTGOING_CLIENT_RECEIVED != currentStatus && // Not Client Received
                        IM800Message.MessageStatus.OUTGOING_DELIVERY_FAILED != currentStatus; // Not send failure

                // The status will always be replaced once the new status is greater than
                // the existing status.
                boolean shouldReplaceStatus =
                        IM800Message.MessageStatus.OUTGOING_SERVER_RECEIVED == status && // Update Server Receipt
                        IM800Message.MessageStatus.OUTGOING_SERVER_RECEIVED != currentStatus && // Not duplicated
                        IM800Message.MessageStatus.OUTGOING_CLIENT_RECEIVED != currentStatus; // Not downgrade

                // Statuses only move forward. A server receipt moves DELIVERING to SERVER_RECEIVED
                // but leaves CLIENT_RECEIVED alone; a client receipt upgrades anything that is not
                // already CLIENT_RECEIVED.
                shouldReplaceStatus |=
                        IM800Message.MessageStatus.OUTGOING_CLIENT_RECEIVED == status &&  // Update Client Receipt
                        IM800Message.MessageStatus.OUTGOING_CLIENT_RECEIVED != currentStatus; // Not duplicated

                if (isSmsStatus || shouldReplaceStatus) {
                    Log.d(LOG_TAG, "[processReceipt] message:" + id + " update status to " + status);

                    chatMessageRecord.setStatus(status);
                    objectContext.saveContext();
                }
            }
        }
        return true;
    }

    /**
     * Unlike the other receipt handlers, this one looks up the record by the carrier message's own
     * id, not by an id stored inside the receipt.
     */
    private boolean processSmsReceipt(ElvavoMessage message) {
        SmsReceiptElement smsReceipt = getSmsReceipt(message);

        // Skip this message if this is not a SMS receipt message.
        if (smsReceipt == null) {
            return false;
        }

        String messageId = message.getMessageId();

        ManagedObjectContext objectContext = new ManagedObjectContext();
        ChatMessageRecord chatMessageRecord = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(messageId, false, objectContext);

        if (chatMessageRecord == null) {
            Log.wtf(LOG_TAG, "The receipt for the message is not inserted to DB yet!!!");
            return true;
        }

        int totalSegmentCount = smsReceipt.getSegmentCount();
        int failedSegmentCount = smsReceipt.getFailedSegmentCount();
        // The receipt code is mapped through SmsError to the stored error code; for receipts found
        // in error messages, getSmsReceipt has already set this code.
        int smsErrorCode = DBSmsMessage.SmsError.fromCode(smsReceipt.getCode()).mErrorCode;
        double cost = smsReceipt.getCost();

        DBSmsMessage smsData = ManagedObjectFactory.SmsMessageQuery.findOrCreateSmsMessage(chatMessageRecord, true, objectContext);
        if (smsData != null) {
            // Clamped at zero: 3 segments with 5 reported failures gives -2, stored as 0.
            int successCount = totalSegmentCount - failedSegmentCount;
            smsData.setSmsSuccessCount(successCount >= 0 ? successCount : 0);
            smsData.setSmsCount(totalSegmentCount);
            smsData.setSmsCost(cost);
            smsData.setSmsErrorCode(smsErrorCode);
        } else {
            Log.e(LOG_TAG, "Failed to update SMS data, id = " + messageId);
        }

        // Counts as delivered only if the status text says success and at least one segment got
        // through. Example: 3 segments, 1 failed gives CLIENT_RECEIVED; 2 segments, 2 failed gives
        // DELIVERY_FAILED.
        if ("success".equalsIgnoreCase(smsReceipt.getStatus()) && totalSegmentCount != failedSegmentCount) {
            chatMessageRecord.setStatus(IM800Message.MessageStatus.OUTGOING_CLIENT_RECEIVED);
        } else {
            chatMessageRecord.setStatus(IM800Message.MessageStatus.OUTGOING_DELIVERY_FAILED);
        }

        objectContext.saveContext();
        return true;
    }

    private SmsReceiptElement getSmsReceipt(ElvavoMessage message) {
        // SMS receipt is usually encoded in an empty-type XMPP message
        // but we also support the extension embedded in an error XMPP message
        SmsReceiptElement smsReceipt = (SmsReceiptElement)
                message.getMessageElement(MessageElementType.SMS_RECEIPT);

        if (smsReceipt != null) {
            return smsReceipt;
        }

        // Let's see if the extension can be found in an error message
        XMPPError error = message.getError();

        // An error without an extension list cannot carry the receipt.
        if (error == null || error.getExtensions() == null) {
            return null;
        }

        String errorMessage = message.getError().getMessage();
        // Stays 0 when the error has no text; known texts map to specific SMS errors, and any
        // other text maps to Unknown.
        int errorCode = 0;

        // Map the error text to an SMS error code
        if (errorMessage != null) {
            switch (errorMessage.toLowerCase()) {
                case "in-sufficient money":
                    errorCode = DBSmsMessage.SmsError.NotEnoughMoney.mErrorCode;
                    break;

                case "message partially failed":
                    errorCode = DBSmsMessage.SmsError.PartiallyFailed.mErrorCode;
                    break;

                default:
                    errorCode = DBSmsMessage.SmsError.Unknown.mErrorCode;
            }
        }

        // Picks the first error extension whose namespace and element name match SMS_RECEIPT,
        // ignoring case, and overwrites its code with the one derived from the error text.
        for (PacketExtension extension : error.getExtensions()) {
            MessageElementType type = MessageElementType.SMS_RECEIPT;
            if (type.getNamespace().equalsIgnoreCase(extension.getNamespace())
                    && type.getName().equalsIgnoreCase(extension.getElementName())) {
                smsReceipt = (SmsReceiptElement) extension;
                smsReceipt.setCode(errorCode);
                return smsReceipt;
            }
        }

        return null;
    }

    /**
     * Returns true for any message that carries an XMPP error, so processMessage stops before chat
     * state handling and saving, whether or not a record was found.
     */
    private boolean processError(ElvavoMessage message) {

        XMPPError error = message.getError();

        // Not an error. Done!
        if (error == null) return false;

        String id = message.getMessageId();
        XMPPError.Type xmppErrorType = error.getType();
        String xmppErrorCondition = error.getCondition();
        String xmppErrorMessage = error.getMessage();

        Log.e(LOG_TAG, "[processError] " +
                "messageId:" + id +
                " xmppErrorType:" + xmppErrorType +
                " xmppErrorCondition:" + xmppErrorCondition +
                " xmppErrorMessage:" + xmppErrorMessage);

        // Find the target message and update its status
        ManagedObjectContext objectContext = new ManagedObjectContext();
        ChatMessageRecord chatMessageRecord = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(id, false, objectContext);

        if (chatMessageRecord == null) {
            Log.w(LOG_TAG, "Cannot find corresponding message, ignore the error");
            // The error is processed. Done!
            return true;
        }

        IM800Message.MessageStatus messageStatus = chatMessageRecord.getStatus();
        IM800Message.MessageDirection messageDirection = chatMessageRecord.getDirection();

        Log.e(LOG_TAG, "[processError] " +
                "messageId:" + id +
                " messageStatus:" + messageStatus +
                " messageDirection:" + messageDirection);

        // An error was found in the incoming message
        if (messageDirection == IM800Message.MessageDirection.INCOMING) {

            Log.e(LOG_TAG, "[processError] XMPPError found in incoming message!");
            chatMessageRecord.setStatus(IM800Message.MessageStatus.INCOMING_INVALID);

            // An error was found in the outgoing message
        } else if (messageDirection == IM800Message.MessageDirection.OUTGOING) {
            Log.e(LOG_TAG, "[processError] XMPPError found in outgoing message!?");

            // Only unconfirmed outgoing messages become failed, plus SMS messages the server had
            // already accepted. A client-received message keeps its status.
            switch (messageStatus) {
                case OUTGOING_PROCESSING:
                case OUTGOING_DELIVERING:
                    chatMessageRecord.setStatus(IM800Message.MessageStatus.OUTGOING_DELIVERY_FAILED);
                    break;

                case OUTGOING_SERVER_RECEIVED:
                    if (chatMessageRecord.getContentType() == IM800Message.MessageContentType.sms) {
                        chatMessageRecord.setStatus(IM800Message.MessageStatus.OUTGOING_DELIVERY_FAILED);
                    }
                    break;

                case OUTGOING_CLIENT_RECEIVED:
                default:
                    // Do nothing
                    break;
            }
        }

        // Saved for every found record, including outgoing ones whose status was left unchanged.
        objectContext.saveContext();
        // The error is processed. Done!
        return true;
    }

    private ElvavoConnection getConnection() {
        return connection;
    }

    /**
     * Looks the extension up by the chat-states namespace alone, with no element name, so any
     * chat-state element counts.
     */
    private boolean processChatState(ElvavoMessage message) {
        String chatState = MessageElementType.CHATSTATES_ACTIVE.getNamespace();
        boolean processed = message.getExtension(null, chatState) != null;

        if (processed) {
            MessageViewObserver.getInstance().notifyElementReceived(message, message.getRoomId());
        }

        return processed;
    }

    /**
     * Starts a worker only if none owns the queue; callers that lose the compareAndSet rely on the
     * running worker to take their item.
     */
    private void startProcessing() {
        if (workerRunning.compareAndSet(false, true)) {
            ElvavoServiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        ElvavoMessage currentMessage = null;
                        Object msg = null;
                        boolean notificationMessage = false;

                        try {
                            // An interrupt is logged and leaves msg null, so it is handled like a
                            // timeout.
                            msg = messageQueue.poll(10, TimeUnit.MINUTES);
                        } catch (InterruptedException e) {
                            Log.i(LOG_TAG, e.getMessage());
                        }

                        // After clearing the flag, the queue is checked again. An item added while
                        // the flag was still true started no worker, so this worker takes the flag
                        // back and carries on. If another thread already claimed it, this worker
                        // exits.
                        if (msg == null) {
                            // No message in 10 minutes. Stop the processor
                            workerRunning.set(false);
                            if (messageQueue.isEmpty() || !workerRunning.compareAndSet(false, true)) {
                                Log.i(LOG_TAG, "Message processing task is stopped");
                                return;
                            }
                            continue;
                        }

                        // Stays null for notification items, which turns off the reply receipt in
                        // processMessage.
                        String currentMessageId = null;
                        try {
                            if (msg instanceof Message) {
                                Message msgPacket = (Message) msg;
                                currentMessage = messageBuilder.buildFromPacket(msgPacket);
                                currentMessageId = msgPacket.getPacketID();

                            } else if (msg instanceof NotificationContent) {
                                currentMessage = messageBuilder.createFromNotification((NotificationContent) msg);
                                notificationMessage = true;
                            }

                            if (currentMessage != null) {
                                processMessage(currentMessage, currentMessageId, notificationMessage);
                            }
                        } catch (Exception ex) {
                            Log.e(LOG_TAG, "Failed to build or process message", ex);
                        }
                    }
                }
            });
        }
    }

    /**
     * In some cases, there are duplicate messages in a MUC room.
     *
     * @return true, if this message is duplicated
     */
    private boolean isDuplicateGroupMessage(ElvavoMessage message) {
        // Only member and admin role changes are checked. A second one of the same type carrying
        // the same group version as lastMessage is treated as a duplicate.
        IM800Message.MessageContentType newMessageContentType = message.getContentType();
        boolean isMembershipChange = false;

        switch (message.getContentType()) {
            case groupchat_roles_member:
            case groupchat_roles_admin:
                isMembershipChange = true;
                break;
        }

        if (isMembershipChange && lastMessage != null) {
            // Check the content type of the last ui message
            if (lastMessage.getContentType() == newMessageContentType) {
                // Check the group version extension
                MessageElementType element = MessageElementType.GROUP;
                PacketExtension newMessageElement = message.getExtension(element.getName(), element.getNamespace());
                PacketExtension lastMessageElement = lastMessage.getExtension(element.getName(), element.getNamespace());

                if (newMessageElement instanceof ChatGroup && lastMessageElement instanceof ChatGroup) {
                    long newMessageVersion = ((ChatGroup) newMessageElement).getVersion();
                    long lastUiMessageVersion = ((ChatGroup) lastMessageElement).getVersion();

                    if (newMessageVersion == lastUiMessageVersion) {
                        // This message is considered a duplicate message
                        Log.d(LOG_TAG, "check duplicate filtered messageId:" + message.getMessageId());
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sends the channel's initial packet when a channel exists; does nothing otherwise.
     */
    private void requestOfflineFetch() {
        XmppChannel xmppChannel = getConnection().getChannel();
        if (xmppChannel != null) {
            Log.i(LOG_TAG, "Request offline fetch");
            xmppChannel.sendInitialPacket();
            return;
        }
    }

    /**
     * Two consecutive call messages are duplicates when the previous message's "c" attribute
     * equals the new "callId". If that pair is not both present, the new "c" is compared with the
     * previous "callId".
     */
    private boolean isDuplicateCallMessage(ElvavoMessage message) {
        switch (message.getContentType()) {
            case call:
                IM800Message.MessageContentType newMessageContentType = message.getContentType();
                if (lastMessage != null && lastMessage.getContentType() == newMessageContentType && message.getNotification() != null) {
                    String newCallId = (String) message.getNotification().getNotificationAttributes().get("callId");
                    String oldCallId = (String) lastMessage.getNotification().getNotificationAttributes().get("callId");
                    String oldCallIdValue = (String) lastMessage.getNotification().getNotificationAttributes().get("c");
                    String newCallIdValue = (String) message.getNotification().getNotificationAttributes().get("c");
                    Log.d(LOG_TAG, "Check CallID : " + oldCallIdValue + " : " + newCallId);
                    if (oldCallIdValue != null && newCallId != null) {
                        if (oldCallIdValue.equals(newCallId))
                            return true;
                    } else if (newCallIdValue != null && oldCallId != null && newCallIdValue.equals(oldCallId))
                        return true;
                }
                break;
        }

        return false;
    }

    /**
     * Returns null when the message has no room id, when a custom chat names a room that does not
     * exist, or when a group message arrives without group data; saveIncomingMessage then stops.
     */
    private ChatRoomController getOrCreateChatRoom(ElvavoMessage message) {
        ManagedObjectContext objectContext = message.getManagedObjectContext();

        String id = message.getMessageId();
        String roomId = message.getRoomId();
        if (roomId == null) {
            Log.e(LOG_TAG, "No room id in the message! " + id);
            return null;
        }

        ElvavoConnection connection = getConnection();
        ElvavoChatType chatType = message.getChatType();
        ChatRoomController chatRoom = ChatRoomFactory.getChatRoom(roomId, objectContext, connection);

        if (chatRoom == null) {
            if (chatType == ElvavoChatType.CUSTOM) {
                Log.w(LOG_TAG, "A custom chat message received from a non-existing room: " + id);
                return null;

            } else if (chatType == ElvavoChatType.GROUP) {
                // Without group data the message is written to the database directly and the group
                // info is synced; the null room returned here stops the normal save path.
                if (message.getChatGroup() == null) {
                    Log.w(LOG_TAG, "MUC message received without local chat room. id: " + id);
                    message.insertIntoDatabase();
                    connection.syncGroupInfo(roomId);

                    return chatRoom;
                }

                MessageElementType elementType = MessageElementType.GROUP_JOINED;
                PacketExtension extension = message.getExtension(elementType.getName(), elementType.getNamespace());
                Date createdDate = null;

                // The room's creation date comes from the group-joined extension when present,
                // otherwise it stays null.
                if (extension instanceof GroupJoinedExtension) {
                    GroupJoinedExtension element = (GroupJoinedExtension) extension;
                    if (element.getGroup() != null) {
                        createdDate = element.getGroup().getCreatedDate();
                    }
                }

                chatRoom = ChatRoomFactory.createChatRoom(roomId, ElvavoChatType.GROUP, message.getManagedObjectContext(), getConnection(), createdDate);

            } else {
                // For one-to-one chats the room is keyed by the peer: the sender for incoming
                // messages, the recipient for outgoing ones.
                chatRoom = ChatRoomFactory.getOrCreateChatRoom(message.getDirection() == IM800Message.MessageDirection.INCOMING ? message.getFrom() : message.getTo(),
                        message.getChatType(), objectContext, getConnection());
            }
        }

        return chatRoom;
    }

    /**
     * Check what status should be updated to the room data
     */
    private void updateMessageStatus(ElvavoMessage message) {
        // Captured once, so both outgoing checks test the status as it was on entry. Example:
        // PROCESSING with a delivery timestamp becomes SERVER_RECEIVED and then CLIENT_RECEIVED.
        IM800Message.MessageStatus messageStatus = message.getStatus();

        if (message.getDirection() == IM800Message.MessageDirection.OUTGOING) {
            if (messageStatus != IM800Message.MessageStatus.OUTGOING_SERVER_RECEIVED
                    && messageStatus != IM800Message.MessageStatus.OUTGOING_CLIENT_RECEIVED) {
                message.setStatus(IM800Message.MessageStatus.OUTGOING_SERVER_RECEIVED);
            }

            if (messageStatus != IM800Message.MessageStatus.OUTGOING_CLIENT_RECEIVED
                    && message.getDeliveryTs() != null) {
                message.setStatus(IM800Message.MessageStatus.OUTGOING_CLIENT_RECEIVED);
            }

            boolean currentReadStatus = message.getData().isRecipientRead();
            // Recipient-read never goes back to false: it stays true once set, and a displayed
            // timestamp also sets it.
            boolean isRecipientRead = currentReadStatus || message.getDisplayedTs() != null;

            message.setRecipientRead(isRecipientRead);

        } else if (messageStatus != IM800Message.MessageStatus.INCOMING_READ) {
            // We should mark it read if this is the current view is on display
            if (TextUtils.equals(getCurrentRoomId(), message.getRoomId())
                    || (message.getContentType().isControlMessage() && !countUnreadControlMessages)) {
                message.setStatus(IM800Message.MessageStatus.INCOMING_READ);

                // Otherwise we record it unread
            } else {
                message.setStatus(IM800Message.MessageStatus.INCOMING_UNREAD);
            }
        }
    }

    /**
     * Only runs after the error check, so error messages never count. Once the count reaches 100,
     * every further offline message requests another fetch until the counter is reset.
     */
    private void countOfflineMessage(ElvavoMessage message) {
        if (message.isOfflineMessage()) {
            offlineMessageCount++;

            Log.i(LOG_TAG, "Received Offline Message " + offlineMessageCount + "/100");

            if (offlineMessageCount >= 100) {
                requestOfflineFetch();
            }
        }
    }

    public synchronized void setCurrentRoomId(@Nullable String roomId) {
        currentRoomId = roomId;
    }


    /**
     * Called by Smack for each matching packet; only queues it, and all processing happens on the
     * worker.
     */
    @Override
    public void processPacket(Packet packet) {
        messageQueue.add(packet);
        startProcessing();
    }

    /**
     * Will Process later to ensure the order
     */
    public void enqueueNotification(NotificationContent notification) {
        // Shares the packet queue, so a notification is handled after every packet that arrived
        // before it.
        messageQueue.add(notification);
        startProcessing();
    }

    public void clearCache() {
        MessageViewObserver.getInstance().clearCache();
    }

    public void resetOfflineMessageCounter() {
        Log.i(LOG_TAG, "Reset Offline Message Counter");
        offlineMessageCount = 0;
    }

}

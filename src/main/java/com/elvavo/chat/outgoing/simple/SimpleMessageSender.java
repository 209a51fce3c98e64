/*
 * Sends, resends and forwards chat messages for one outgoing room, taking all of its collaborators
 * from the OutgoingComponents passed to the constructor. The public entry points check what they
 * can on the caller's thread, then hand the work to the task executor. A send or resend builds or
 * reuses the message, marks it delivering, inserts it into the database, adds receipt requests and
 * hands it to the deliverer. Forwarding runs the same steps on a fresh copy but adds receipts
 * directly. A database, preparation or delivery failure is logged, and the stored copy of the
 * message is marked OUTGOING_DELIVERY_FAILED.
 */
package com.elvavo.chat.outgoing.simple;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.chat.message.CompositeContentTypeResolver;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.message.ElvavoMessageBuilder;
import com.elvavo.chat.outgoing.OutgoingComponents;
import com.elvavo.chat.outgoing.OutgoingRoom;
import com.elvavo.chat.outgoing.OutgoingSender;
import com.elvavo.chat.outgoing.exception.M800DeliverMessageException;
import com.elvavo.chat.outgoing.exception.M800ForwardMessageException;
import com.elvavo.chat.outgoing.exception.M800IllegalMessageStateException;
import com.elvavo.chat.outgoing.exception.M800ResendInvalidMessageException;
import com.elvavo.chat.outgoing.exception.M800ResendMessageException;
import com.elvavo.chat.outgoing.exception.M800SendUnsupportedMessageException;
import com.elvavo.chat.outgoing.util.DatabaseLookup;
import com.elvavo.chat.outgoing.util.MessageDeliverer;
import com.elvavo.chat.outgoing.util.SendMessageDbManager;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.utils.LogSink;
import com.elvavo.utils.TaskExecutor;

public class SimpleMessageSender implements OutgoingSender {
    private static final String TAG = SimpleMessageSender.class.getSimpleName();
    protected ElvavoMessageBuilder messageBuilder;
    protected DatabaseLookup messageStore;
    protected OutgoingComponents factory;
    protected OutgoingRoom request;
    protected CompositeContentTypeResolver contentTypeResolver;
    protected ManagedObjectContext managedObjectContext;
    protected SendMessageDbManager dbManager;
    protected ObjectMapper objectMapper;
    protected TaskExecutor executor;
    protected LogSink logger;
    private MessageDeliverer deliverer;
    private MessageDeliverer.ReceiptListener listener;

    /**
     * Each field is taken from the factory once here; the factory itself is also kept because
     * applyContent passes it to the content.
     */
    public SimpleMessageSender(OutgoingRoom request, OutgoingComponents factory) {
        this.messageBuilder = factory.getMessageBuilder();
        this.request = request;
        this.dbManager = factory.getDbManager();
        this.deliverer = factory.getRoomUtil();
        this.executor = factory.getSessionInfo();
        this.listener = factory.getRoomListener();
        this.logger = factory.getAppConfig();
        this.factory = factory;
        this.contentTypeResolver = factory.getMessageIdGenerator();
        this.messageStore = factory.getMessageQueue();
        this.managedObjectContext = factory.getManagedObjectContext();
        this.objectMapper = factory.getObjectMapper();
    }

    /**
     * Runs between the database insert and the hand-off to the deliverer; here it only adds
     * receipt requests, and a subclass override may throw PrepareDeliverMessageException to fail
     * the send. newStatus is the message's status before a resend, or null for a new message.
     */
    protected void prepareToDeliver(ElvavoMessage message, IM800Message.MessageStatus newStatus) throws PrepareDeliverMessageException {
        addReceiptRequests(message);
    }

    private void addReceiptRequests(ElvavoMessage message) {
        // Add Receipter that need Client Ack
        if (request.isActive()) {
            message.addClientReceiptRequest();
        }

        // Always add Server Ack
        message.addServerReceiptRequest();
    }

    protected void logMessage(String tag, String message) {
        logger.logDebug(tag, message);
    }

    @Override
    public boolean canHandle(ElvavoMessage message) {
        return true;
    }

    @Override
    public boolean supportsContent(MessageContent content) {
        return true;
    }

    @Override
    public final void send(final MessageContent content) {
        // Runs asynchronously, so send returns before the message exists; any exception escaping
        // sendContent is only logged, never reported to the caller.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    sendContent(content, null);
                } catch (Exception ex) {
                    logError(TAG, "failed to send message.", ex);
                }
            }
        });
    }

    @Override
    public final void resend(@NonNull final ElvavoMessage message) throws M800ResendMessageException {
        IM800Message.MessageStatus status = message.getStatus();

        // && binds tighter than ||, so this rejects a message whose status is neither failure
        // state, or any message whose data is removed; for example, a removed message in
        // OUTGOING_DELIVERY_FAILED is still rejected.
        if (status != IM800Message.MessageStatus.OUTGOING_DELIVERY_FAILED && status != IM800Message.MessageStatus.OUTGOING_PROCESSING_FAILED || message.getData().isRemoved()) {
            throw new M800ResendInvalidMessageException(getSenderId(), message.getMessageId());
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    sendContent(null, message);
                } catch (Exception ex) {
                    logException(TAG, ex);
                }
            }
        });
    }

    @Override
    public void forward(@NonNull final ElvavoMessage message) throws M800ForwardMessageException {
        IM800Message.MessageContentType contentType = message.getContentType();

        // Only these content types can be forwarded; any other type throws
        // M800SendUnsupportedMessageException on the caller's thread.
        switch (contentType) {
            case normal:
            case file:
            case image:
            case audio:
            case video:
            case location:
            case sticker:
            case animation:
            case voice_sticker:
            case youtube:
            case youku:
            case itunes:
            case sms:
                IM800Message.MessageStatus status = message.getStatus();

                // Messages that are invalid, still in flight or failed are rejected synchronously;
                // every other status schedules forwardMessage on the executor.
                switch (status) {
                    case INVALID:
                    case OUTGOING_PROCESSING:
                    case OUTGOING_DELIVERING:
                    case OUTGOING_PROCESSING_FAILED:
                    case OUTGOING_DELIVERY_FAILED:
                        throw new M800IllegalMessageStateException("Cannot forward message in this state:" + status, null);
                    default:
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    forwardMessage(message);
                                } catch (Exception ex) {
                                    logger.logException(TAG, ex);
                                }
                            }
                        });
                        break;
                }
                break;
            default:
                throw new M800SendUnsupportedMessageException("Cannot forward this type of message: " + contentType);
        }
    }

    protected void logError(String tag, String message, Exception ex) {
        logger.logError(tag, message, ex);
    }

    public String getSenderId() {
        return request.getRoomName();
    }

    protected void logException(String tag, Exception ex) {
        logger.logException(tag, ex);
    }

    protected void applyContent(MessageContent content, ElvavoMessage message) {
        // The content sets its own content type first, then the resolver's result for the room's
        // chat type overwrites it, so the resolver decides the final type.
        content.applyContentToMessage(message, factory);
        IM800Message.MessageContentType contentType = contentTypeResolver.resolveContentType(message, request.getChatType());
        message.setContentType(contentType);
    }

    protected void markDeliveryFailed(ElvavoMessage message) {
        // Reloads the message by id and saves the failed status on that copy, so the instance
        // passed in keeps its delivering status in memory.
        ElvavoMessage copy = messageBuilder.loadMessage(message.getMessageId());
        copy.setStatus(IM800Message.MessageStatus.OUTGOING_DELIVERY_FAILED);
        dbManager.saveMessageData(copy);
    }

    protected IM800Message.MessageStatus getDeliveringStatus() {
        return IM800Message.MessageStatus.OUTGOING_DELIVERING;
    }

    void deliverMessage(ElvavoMessage message, IM800Message.MessageStatus status) throws PrepareDeliverMessageException {
        prepareToDeliver(message, status);
    }

    /**
     * The room is notified through onMessageSent before the message is saved or delivered and, on
     * a new send, before any content is applied.
     */
    protected ElvavoMessage createMessage() {
        ElvavoMessage msg = createBlankMessage();
        msg.getData().setRoomType(request.getChatType());
        msg.setContentType(IM800Message.MessageContentType.normal);
        msg.setTo(request.getRoomId2());
        msg.setRecipientRead(false);
        request.onMessageSent(msg);
        return msg;
    }

    void setDeliveringStatus(ElvavoMessage message) {
        // The status comes from the overridable getDeliveringStatus, so the value inserted into
        // the database is whatever delivering status a subclass chooses.
        message.getData().setStatus(getDeliveringStatus());
    }

    void saveToDatabase(ElvavoMessage message) throws SendMessageDbManager.InsertMessageException {
        dbManager.insertMessage(message, request.getDbRoom());
    }

    protected ElvavoMessage createBlankMessage() {
        return messageBuilder.createOutgoingMessage(request.getRoomName(), request.isGroup());
    }

    void forwardMessage(final ElvavoMessage message) {
        // A new message for this room receives the original's content, and its status is set
        // directly to OUTGOING_DELIVERING rather than taken from getDeliveringStatus.
        ElvavoMessage copy = createMessage();
        messageBuilder.copyMessageContent(message, copy);
        copy.getData().setStatus(IM800Message.MessageStatus.OUTGOING_DELIVERING);

        try {
            saveToDatabase(copy);
            // Calls addReceiptRequests directly instead of prepareToDeliver, so a subclass's
            // preparation step does not run for forwarded messages.
            addReceiptRequests(copy);
            sendToServer(copy);
        } catch (SendMessageDbManager.InsertMessageException | M800DeliverMessageException ex) {
            logError(TAG, ex.getMessage(), ex);
            markDeliveryFailed(copy);
        }
    }

    void sendToServer(ElvavoMessage message) throws M800DeliverMessageException {
        deliverer.deliver(message, listener);
    }

    void sendContent(MessageContent content, ElvavoMessage message) {
        IM800Message.MessageStatus originStatus = null;

        // A null message means a new send: the message is created, the content is applied, and
        // originStatus stays null. Otherwise this is a resend, and the content argument is not
        // used.
        if (message == null) {
            message = createMessage();
            applyContent(content, message);
        } else {
            originStatus = message.getStatus();
        }
        
        // The status is set before the insert, so the stored row already reads as delivering; a
        // failure below then overwrites it with OUTGOING_DELIVERY_FAILED.
        setDeliveringStatus(message);

        try {
            saveToDatabase(message);
            // Insert, prepare and deliver run in this order; the first exception skips the
            // remaining steps and goes straight to the catch.
            deliverMessage(message, originStatus);
            sendToServer(message);
        } catch (SendMessageDbManager.InsertMessageException | PrepareDeliverMessageException | M800DeliverMessageException ex) {
            logError(TAG, ex.getMessage(), ex);
            // Unchecked exceptions are not caught here; they reach the executor task, which only
            // logs them.
            markDeliveryFailed(message);
        }
    }

    /**
     * Checked exception that a prepareToDeliver override throws to make sendContent mark the
     * message failed instead of delivering it.
     */
    public static class PrepareDeliverMessageException extends Exception {
        private static final long serialVersionUID = 9096217765504144687L;

        public PrepareDeliverMessageException() {
            super();
        }

        public PrepareDeliverMessageException(String message) {
            super(message);
        }

        public PrepareDeliverMessageException(String message, Throwable tr) {
            super(message, tr);
        }

        public PrepareDeliverMessageException(Throwable tr) {
            super(tr);
        }
    }
}

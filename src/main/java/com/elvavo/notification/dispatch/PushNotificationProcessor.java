/*
 * Applies the side effects of a decoded push notification attached to a chat message and decides
 * whether that message should be passed on. process switches on the notification type. Account and
 * sync types update stored settings or start server requests and stop there. Message types rebuild
 * the message's record, direction, room and attachments, and call types fill a call-log item. The
 * remaining types are offered to every NotificationFilter registered on the connection. The file,
 * ephemeral and media handlers first run the text handler, which swaps the message's data record,
 * and only then add their attachments. The ObjectMapper is passed to media item methods that read
 * or store embedded data.
 */
package com.elvavo.notification.dispatch;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.m800.sdk.call.M800CallType;
import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.store.dto.ServerApplying;
import com.elvavo.chat.ChatDomains;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.packet.element.DisplayedReceiptElement;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.chat.packet.element.EmbeddedResource;
import com.elvavo.chat.packet.element.GeolocExtension;
import com.elvavo.chat.packet.element.MessageReferenceElement;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBCallItem;
import com.elvavo.database.DBStoreTransaction;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.MediaItem;
import com.elvavo.management.messages.dto.MUMSCreditInformation;
import com.elvavo.notification.BalanceInfoNotification;
import com.elvavo.notification.CallNotification;
import com.elvavo.notification.EmbeddedResourceNotification;
import com.elvavo.notification.EphemeralNotification;
import com.elvavo.notification.FileNotification;
import com.elvavo.notification.GiftReceivedNotification;
import com.elvavo.notification.GroupNotification;
import com.elvavo.notification.ElvavoPushNotificationType;
import com.elvavo.notification.MessageNotification;
import com.elvavo.notification.NotificationContent;
import com.elvavo.notification.NotificationFilter;
import com.elvavo.notification.OriginalMessageNotification;
import com.elvavo.notification.ThreadCallNotification;
import com.elvavo.notification.TopupNotification;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ElvavoStringUtils;
import com.elvavo.utils.SimpleCrypto;

import java.util.Date;

import javax.annotation.Nonnull;

public class PushNotificationProcessor {
    private static final String logTag = "b";

    private final ElvavoConnection connection;
    /**
     * Read once at construction and used only for the call-log settings in process; getLocalJid
     * instead asks the connection for its config on each call.
     */
    private ConnectionConfig connectionInfo;
    private final ObjectMapper objectMapper;

    public PushNotificationProcessor(@Nonnull ElvavoConnection connection, @NonNull ObjectMapper objectMapper) {
        this.connection = connection;
        this.connectionInfo = connection.getConnectionConfig();
        this.objectMapper = objectMapper;
    }

    /**
     * Replaces the stored credit record wholesale with values from a BalanceInfo notification,
     * rather than merging into the existing record. The expiration is treated as whole seconds:
     * appending "000" scales it, so 2208988800 gives 2208988800000 - 2208988800000 = 0. If the
     * text after the append is not a valid long, Long.parseLong throws NumberFormatException
     * before anything is stored.
     */
    private void applyCreditInformation(NotificationContent notification) {
        BalanceInfoNotification balanceInfoNotification = (BalanceInfoNotification) notification;
        MUMSCreditInformation mumsCreditInfo = new MUMSCreditInformation();
        int currencyCode = balanceInfoNotification.getCurrency();
        int accountStatus = balanceInfoNotification.getAccountStatus();
        int creditStatus = balanceInfoNotification.getCreditStatus();
        // Seconds to milliseconds, shifted from the 1900 epoch to the 1970 epoch
        long creditExpirationTimestamp = Long.parseLong(balanceInfoNotification.getExpirationDate() + "000") - 2208988800000L;

        mumsCreditInfo.setCurrentBalance(balanceInfoNotification.getBalance());
        mumsCreditInfo.setCreditExpirationTimestamp(creditExpirationTimestamp);
        mumsCreditInfo.setCurrencyCode(currencyCode);
        mumsCreditInfo.setAccountStatus(accountStatus);
        mumsCreditInfo.setCreditStatus(creditStatus);

        ElvavoDatabase.CreditSettings.setCreditInformation(mumsCreditInfo);
    }

    /**
     * Sync user profile
     */
    private void syncUserProfile() {
        // The synced flag is set later by the callback, true on success and false on error. It is
        // also set to false at once when queryUser returns a code other than NO_ERROR.
        int result = connection.queryUser(ElvavoDatabase.UserSettings2.getCurrentUser(), new ElvavoIQCallback() {
            @Override
            public void complete(String id, ElvavoIQ iq) {
                ElvavoDatabase.UserProfileSettings.setProfileSynced(true);
            }

            @Override
            public void error(ElvavoIQ iq) {
                ElvavoDatabase.UserProfileSettings.setProfileSynced(false);
            }
        });

        if (result != ElvavoError.NO_ERROR.code()) {
            ElvavoDatabase.UserProfileSettings.setProfileSynced(false);
        }
    }

    /**
     * Adds a positive top-up to the stored balance and saves it: 10.0 plus 2.5 becomes 12.5. Zero
     * or negative amounts leave the stored record untouched.
     */
    private void updateBalance(NotificationContent notification) {
        TopupNotification topup = (TopupNotification) notification;
        MUMSCreditInformation creditInfo = ElvavoDatabase.CreditSettings.getCreditInformation();
        double amount = topup.getTopupValue();

        if (amount > 0) {
            creditInfo.setCurrentBalance(creditInfo.getCurrentBalance() + amount);
            ElvavoDatabase.CreditSettings.setCreditInformation(creditInfo);
        }
    }

    /**
     * Fills a one-to-one call-log entry from a CallNotification. Returns false when no id is
     * found, when the call item cannot be created, or when caller and callee are both empty.
     */
    private boolean handleCallMessage(ElvavoMessage message) {
        final CallNotification notification = (CallNotification) message.getNotification();
        final String recordId = notification.getRecordId();

        // Set message id and create corresponding call item
        String id = notification.getStanzaId();

        if (TextUtils.isEmpty(id)) {
            id = message.getMessageId();
        }

        //If the id is still empty, then abort
        if (TextUtils.isEmpty(id)) {
            Log.e(logTag, "Message without id?!");
            return false;
        }

        message.getData().setMessageId(id);
        // true lets the query insert a new call item when none exists for this id, so a repeated
        // notification with the same id reaches the same item.
        DBCallItem callItem = ManagedObjectFactory.CallItemQuery.findOrCreateCallItem(
                id,
                true,
                message.getManagedObjectContext());

        if (callItem == null) {
            Log.e(logTag, "Failed to create call item?!");
            return false;
        }

        final String caller = notification.getCaller();
        final String callee = notification.getCallee();

        String to = null;

        if (TextUtils.isEmpty(caller) && TextUtils.isEmpty(callee)) {
            Log.e(logTag, "Caller and callee are both empty!");
            return false;
        }

        final String localJid = getLocalJid();

        // An empty callee means the local user was the one called.
        if (TextUtils.isEmpty(callee)) {
            to = localJid;
        } else {
            to = callee;
        }

        message.setFrom(caller);
        message.setTo(to);

        // Set direction and get the other party
        final String otherParty;

        // Direction depends on exact string equality with getLocalJid(). For example, caller
        // u1@app equal to the local jid and callee u2@app gives OUTGOING, with u2@app as the other
        // party that the room is built from.
        if (TextUtils.equals(caller, localJid)) {
            message.getData().setDirection(IM800Message.MessageDirection.OUTGOING);
            otherParty = to;
        } else {
            message.getData().setDirection(IM800Message.MessageDirection.INCOMING);
            otherParty = caller;
        }

        callItem.setCallMedia(notification.getMedia());
        callItem.setCallType(notification.getCallType());

        // Only the MissedCall type forces duration 0 and result code 10; MissedCallSocial and
        // every other type take duration and status code from the notification.
        if (notification.getNotificationType() == ElvavoPushNotificationType.MissedCall) {
            callItem.setDuration(0L);
            callItem.setResult(10);
        } else {
            callItem.setDuration(notification.getDuration());
            callItem.setResult(notification.getStatusCode());
        }

        // Set room type and get the room id
        final ElvavoChatType roomType;

        // Any call type other than ONNET leads to an SMS room.
        if (callItem.getCallType() == M800CallType.ONNET) {
            roomType = ElvavoChatType.NATIVE;
        } else {
            roomType = ElvavoChatType.SMS;
        }

        message.getData().setRoomType(roomType);

        // The same room id is stored on both the message data and the call item.
        final String roomId = ChatDomains.formatRoomKey(otherParty, roomType);
        message.getData().setRoomId(roomId);
        callItem.setRoomId(roomId);

        message.setContentType(notification.getMessageType());

        //Save the record id
        if (!TextUtils.isEmpty(recordId))
            message.getData().setRecordId(recordId);

        return true;
    }

    /**
     * Same flag pattern as syncUserProfile, applied to the preferences-synced setting.
     */
    private void refreshUserPreferences() {
        int result = connection.fetchUserPreferences(new ElvavoIQCallback() {
            @Override
            public void complete(String id, ElvavoIQ iq) {
                ElvavoDatabase.UserSettings2.setPreferencesSynced(true);
            }

            @Override
            public void error(ElvavoIQ iq) {
                ElvavoDatabase.UserSettings2.setPreferencesSynced(false);
            }
        });

        if (result != ElvavoError.NO_ERROR.code()) {
            ElvavoDatabase.UserSettings2.setPreferencesSynced(false);
        }
    }

    private void updateNotificationAttributes(NotificationContent notification) {
        ElvavoDatabase.AppSettings.saveAttributes(notification.getNotificationAttributes());
    }

    /**
     * Conference counterpart of handleCallMessage. Both the id check and the thread id check run
     * before the call item is looked up or created.
     */
    private boolean handleConferenceMessage(ElvavoMessage message) {
        final ThreadCallNotification notification = (ThreadCallNotification) message.getNotification();
        final String recordId = notification.getRecordId();

        // Set message id and create corresponding call item
        String id = notification.getStanzaId();

        if (TextUtils.isEmpty(id)) {
            id = message.getMessageId();
        }

        //If the id is still empty, then abort
        if (TextUtils.isEmpty(id)) {
            Log.e(logTag, "Message without id?!");
            return false;
        }

        // Get room id
        final String roomId = notification.getThreadId();

        if (TextUtils.isEmpty(roomId)) {
            Log.e(logTag, "Room id is empty!");
            return false;
        }

        message.getData().setMessageId(id);
        DBCallItem callItem = ManagedObjectFactory.CallItemQuery.findOrCreateCallItem(
                id,
                true,
                message.getManagedObjectContext());

        if (callItem == null) {
            Log.e(logTag, "Failed to create call item?!");
            return false;
        }

        // The from for group message is the room id
        message.setFrom(roomId);
        message.setContentType(notification.getMessageType());
        message.getData().setDirection(IM800Message.MessageDirection.INCOMING);
        message.getData().setRoomType(ElvavoChatType.GROUP);
        message.getData().setRoomId(roomId);
        // Unlike the one-to-one handler, this stores the record id even when it is empty or null.
        message.getData().setRecordId(recordId);

        callItem.setRoomId(roomId);
        callItem.setCallMedia(notification.getMedia());
        // Conference calls are always recorded as ONNET, and only MissedConferenceCall forces
        // duration 0 and result 10.
        callItem.setCallType(M800CallType.ONNET);

        if (notification.getNotificationType() == ElvavoPushNotificationType.MissedConferenceCall) {
            callItem.setDuration(0L);
            callItem.setResult(10);
        } else {
            callItem.setDuration(notification.getDuration());
            callItem.setResult(notification.getStatusCode());
        }

        return true;
    }

    /**
     * Builds the local user's address as auth token, "@", application name: token u1 and
     * application app give u1@app.
     */
    private String getLocalJid() {
        ConnectionConfig connectionConfig = connection.getConnectionConfig();
        return connectionConfig.getAuthToken() + "@" + connectionConfig.getApplicationName();
    }

    /**
     * Only triggers a group info sync for the notification's group id; an empty id is logged and
     * ignored.
     */
    private void handleGroupProperties(NotificationContent notification) {
        final GroupNotification groupNotification = (GroupNotification) notification;
        final String groupId = groupNotification.getGroupId();

        if (TextUtils.isEmpty(groupId)) {
            Log.e(logTag, "Invalid GroupPersonalPropertiesNotification, no room id!");
            return;
        }

        connection.syncGroupInfo(groupId);
    }

    /**
     * Base handler reused by the file, ephemeral and media handlers. Returns false when the id is
     * empty, when a message with this id is already stored, or when inserting fails. A true result
     * means the message now carries a new record filled from the notification.
     */
    private boolean handleTextMessage(final ElvavoMessage message) {
        // Retrieve message id embedded in the notification payload
        final MessageNotification messageNotification = (MessageNotification) message.getNotification();
        final String id = messageNotification.getId();

        if (TextUtils.isEmpty(id)) {
            Log.e(logTag, "The text notification doesn't contain any message id");
            return false;
        }

        final ManagedObjectContext managedObjectContext = message.getManagedObjectContext();
        // messageData keeps the pre-created record so its date can still be copied after that
        // record is removed from the context. On the duplicate path the removal has already
        // happened, so the message is dropped with no record of its own.
        final ChatMessageRecord messageData = message.getData();

        //Here we need to remove the original managed object created before
        managedObjectContext.removeManagedObject(messageData);

        //We use this id to prevent from duplication in case the message
        //already arrives earlier
        ChatMessageRecord chatMessage = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(
                id,
                false,
                managedObjectContext);

        //If we can find a chat message that contains such id, then abort.
        if (chatMessage != null)
            return false;

        // Otherwise insert a new chat message
        chatMessage = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(
                id,
                true,
                managedObjectContext);

        if (chatMessage == null) {
            Log.e(logTag, "Failed to insert new chat message!");
            return false;
        }

        //Update chat message date
        chatMessage.setDate(messageData.getDate());

        //Now the message uses the new chat message as its data
        message.setData(chatMessage);

        // Decode message body
        final String body = ElvavoStringUtils.unescapeXml(messageNotification.getMessage());
        // XML entities in the notification text, such as &amp;, are turned back into characters
        // before the text becomes the body.
        message.setBody(body);

        // Set content type
        message.setContentType(messageNotification.getMessageType());

        // Set direction and sender id
        final String otherParty = messageNotification.getJidOrRoom();

        // getJidOrRoom names the other side in both branches. Only echo types turn it into the
        // recipient and mark the message OUTGOING.
        if (messageNotification.getNotificationType().isEchoNotification()) {
            message.setFrom(getLocalJid());
            message.setTo(otherParty);
            message.getData().setDirection(IM800Message.MessageDirection.OUTGOING);
        } else {
            message.setFrom(otherParty);
            message.setTo(getLocalJid());
            message.getData().setDirection(IM800Message.MessageDirection.INCOMING);
        }

        // Set room type and room id
        final ElvavoChatType roomType;
        final String roomId;

        // Group messages use the thread or room id unchanged as the room id; one-to-one messages
        // get a NATIVE room key built from the other party.
        if (messageNotification.isGroupMessage()) {
            roomType = ElvavoChatType.GROUP;
            roomId = messageNotification.getThreadOrRoom();
        } else {
            roomType = ElvavoChatType.NATIVE;
            roomId = ChatDomains.formatRoomKey(otherParty, ElvavoChatType.NATIVE);
        }

        message.getData().setRoomType(roomType);
        message.getData().setRoomId(roomId);

        // Both record ids are stored as given, even when null.
        String recordId = messageNotification.getRid();
        String prevRecordId = messageNotification.getPrevRid();

        message.getData().setRecordId(recordId);
        message.getData().setPrevRecordId(prevRecordId);

        // Parse timestamp and set date
        final Date date = ElvavoStringUtils.parseIsoDate(messageNotification.getTimestamp());
        // When parseIsoDate returns null, the date copied earlier from the pre-created record
        // stays in place.
        if (date != null) {
            message.getData().setDate(date.getTime());
        }

        // Set location
        GeolocExtension locationExtension = messageNotification.getLocation();
        if (locationExtension != null) {
            message.setLocation(locationExtension.getLatitude(), locationExtension.getLongitude());
        }

        return true;
    }


    /**
     * The media item is read before handleTextMessage removes and replaces the message's data
     * record. If text handling rejects the message, no file attachment is built.
     */
    private boolean handleFileMessage(ElvavoMessage message) {
        // Check if there is any related media data
        final MediaItem mediaItem = message.getMediaData();

        // Handle base message first
        if (!handleTextMessage(message)) {
            return false;
        }

        // Get embedded file and attach it to the message
        final FileNotification fileNotification = (FileNotification) message.getNotification();
        final String mime = fileNotification.getMime();
        final String fileName = fileNotification.getFileName();
        final long fileSize = fileNotification.getSize();
        final String expTime = fileNotification.getExp();
        final String fileUrl = fileNotification.getFileUrl();
        final String thumbnailCid = fileNotification.getThumbnailCid();

        EmbeddedFile embeddedFile = new EmbeddedFile();

        embeddedFile.setMimeType(mime);
        embeddedFile.setName(fileName);
        embeddedFile.setSize(fileSize);
        embeddedFile.setExpiration(expTime);
        embeddedFile.setUrl(fileUrl);

        // Without a media item a fresh EmbeddedData is used; with one, its stored data is read
        // back through the ObjectMapper. If that read yields null, the thumbnail id and size are
        // skipped and null is set on the message.
        EmbeddedData embeddedData = mediaItem == null ? new EmbeddedData() : mediaItem.getEmbeddedData(objectMapper);

        if (embeddedData != null) {
            embeddedData.setCid(thumbnailCid);
            embeddedData.setFileSize(fileSize);
        }

        // Update embedded file and embedded data
        message.setEmbeddedData(embeddedData);
        message.setEmbeddedFile(embeddedFile);

        return true;
    }

    /**
     * Offers the content to every registered notifier, and |= does not short-circuit, so later
     * notifiers still run after one accepts. A notifier that throws is logged and counts as not
     * accepting. An empty notifier list yields false.
     */
    private boolean dispatchSystemNotifications(NotificationContent content) {
        boolean handled = false;

        for (NotificationFilter notifier : connection.getNotifiers()) {
            try {
                handled |= notifier.accept(content);
            } catch (Exception e) {
                Log.e(logTag, "Failed to process system notification!", e);
            }
        }

        return handled;
    }

    /**
     * Records a received gift as a ClaimedNotViewed store transaction keyed by the applied item.
     * An existing unclaimed record is deleted and recreated in that state, and an already claimed
     * one is left untouched. A notification without applying data does nothing.
     */
    private void handleGiftReceived(NotificationContent notification) {
        GiftReceivedNotification giftReceivedNotification = (GiftReceivedNotification) notification;
        ServerApplying applying = giftReceivedNotification.getApplying();
        if (applying == null) {
            return;
        }

        // A fresh context is created and saved here, separate from the message's own context.
        ManagedObjectContext context = new ManagedObjectContext();
        DBStoreTransaction transaction = ManagedObjectFactory.StoreTransactionQuery.findStoreTransaction(applying.getItem(), context);
        if (transaction == null) {
            // No record yet. Create a new one.
            ManagedObjectFactory.StoreTransactionQuery.updateStoreTransaction(applying, DBStoreTransaction.TransactionState.ClaimedNotViewed, context, true);
            context.saveContext();
        } else if (!transaction.isClaimed()) {
            ManagedObjectFactory.StoreTransactionQuery.deleteStoreTransaction(transaction.getTransactionId());
            // Create a new record.
            ManagedObjectFactory.StoreTransactionQuery.updateStoreTransaction(applying, DBStoreTransaction.TransactionState.ClaimedNotViewed, context, true);
            context.saveContext();
        }
    }

    /**
     * Ephemeral content is stored as image/jpeg with the notification's cid. The TTL is kept only
     * for INCOMING messages, and the payload data is encrypted into the embedded data only when
     * that TTL is positive. An incoming notification with TTL 10 stores encrypted data and TTL 10,
     * while an outgoing echo stores no data and TTL 0.
     */
    private boolean handleEphemeralMessage(ElvavoMessage message) {
        if (!handleTextMessage(message)) {
            return false;
        }

        EphemeralNotification notification = (EphemeralNotification) message.getNotification();
        EmbeddedData embeddedData = new EmbeddedData();
        embeddedData.setCid(notification.getCid());
        embeddedData.setType("image/jpeg");

        // The direction read here was set by handleTextMessage just above, so the two steps must
        // stay in this order.
        int ttl = message.getDirection() == IM800Message.MessageDirection.INCOMING ? notification.getTtl() : 0;

        if (ttl > 0) {
            embeddedData.setData(SimpleCrypto.encrypt(notification.getData()));
        }

        message.setEmbeddedData(embeddedData);

        MediaItem mediaItem = message.getMediaData();

        if (mediaItem != null) {
            mediaItem.setEphemeralTtl(ttl);
        }

        return true;
    }

    /**
     * Returns false when text handling fails or leaves the message without a content type.
     */
    private boolean handleMediaMessage(ElvavoMessage message) {
        // Handle base message
        if (!handleTextMessage(message)) {
            return false;
        }

        if (message.getContentType() == null) {
            return false;
        }

        final EmbeddedResourceNotification resourceNotification = (EmbeddedResourceNotification) message.getNotification();
        String cid = resourceNotification.getResourceId();
        EmbeddedResource.ResourceType type = resourceNotification.getResourceType();
        EmbeddedResource.ResourceNetwork network = resourceNotification.getResourceNetwork();
        // Remote resources are described by type and network only; any other type is built from
        // the resource id, with null as the second argument.
        EmbeddedResource embeddedResource = type == EmbeddedResource.ResourceType.remote ?
                    new EmbeddedResource(type, network) :
                    new EmbeddedResource(cid, null, type);

        // Set the resource
        final MediaItem mediaItem = message.getMediaData();

        // Without a media item the resource is built but not stored, and the message is still
        // reported as handled.
        if (mediaItem != null) {
            mediaItem.setEmbeddedResource(
                    embeddedResource,
                    objectMapper);
        }

        return true;
    }

    /**
     * Turns an echoed read receipt into two extensions: a displayed receipt for the original
     * message id and a reference to its record ids. process never dispatches the message
     * afterwards.
     */
    private void handleDisplayedReceipt(ElvavoMessage message) {
        final OriginalMessageNotification notification = (OriginalMessageNotification) message.getNotification();

        String recordId = notification.getRid();
        String prevRecordId = notification.getPrevRid();

        String messageId = notification.getId();
        message.addExtension(new DisplayedReceiptElement(MessageElementType.DISPLAYED_RECEIPT, messageId));
        message.addExtension(new MessageReferenceElement(recordId, prevRecordId));

        // Parse timestamp and set date
        final Date date = ElvavoStringUtils.parseIsoDate(notification.getTimestamp());
        if (date != null) {
            message.getData().setDate(date.getTime());
        }

    }

    /**
     * Routes the message to the system team room, with the team domain as sender.
     */
    private void handleSystemTeamMessage(ElvavoMessage message) {
        String senderId = ChatDomains.getTeamDomain();

        message.getData().setSenderId(senderId);
        message.getData().setRoomId(ChatDomains.formatRoomKey(senderId, ElvavoChatType.SYSTEM_TEAM));
    }

    /**
     * Returns true when the message carries no notification at all. Otherwise the type picks a
     * handler, and the boolean result is the dispatch decision: false means the message goes no
     * further. Message handler results are returned directly and skip the notifiers.
     */
    public boolean process(@Nonnull ElvavoMessage message) {
        final NotificationContent notification = message.getNotification();
        if (notification == null) {
            return true;
        }

        final ElvavoPushNotificationType type = notification.getNotificationType();

        if (type == null) {
            Log.e(logTag, "Invalid push notification! No type!");
            return false;
        }

        Log.d(logTag, "Receive push notification, type: " + type);
        // ctrlProcess marks that a handler did its own work, which counts the message as handled
        // even if no notifier accepts it; dispatch can still veto the result.
        boolean ctrlProcess = false, dispatch = true;

        switch (type) {
            case BalanceInfo:
                applyCreditInformation(notification);
                break;
            case EarnCreditUpdate:
                updateBalance(notification);
                // Do not dispatch
                return false;
            case ProfileUpdate:
                updateNotificationAttributes(notification);
                // Do not dispatch
                return false;
            case SyncAddressBook:
                syncAddressBook();
                // Do not dispatch
                return false;
            case UserProfileUpdated:
                syncUserProfile();
                // Do not dispatch
                return false;
            case UserPreferencesUpdated:
                refreshUserPreferences();
                // Do not dispatch
                return false;
            case GroupPersonalPropertiesUpdated:
                handleGroupProperties(notification);
                return false;
            // GiftReceived stores its transaction and then shares GiftSent's return of true;
            // neither type is offered to the notifiers.
            case GiftReceived:
                handleGiftReceived(notification);
                // Falls through
            case GiftSent:
                return true;

            case EchoText:
            case IncomingMessageSocial:
            case IncomingMessage:
                return handleTextMessage(message);

            case IncomingAudioSocial:
            case IncomingAudio:
            case IncomingImage:
            case IncomingImageSocial:
            case IncomingFileSocial:
            case IncomingFile:
            case IncomingVideoSocial:
            case IncomingVideo:
            case EchoFile:
                return handleFileMessage(message);

            case EchoEphemeral:
            case IncomingEphemeralSocial:
            case IncomingEphemeral:
                return handleEphemeralMessage(message);

            case IncomingAnimation:
            case IncomingAnimationSocial:
            case IncomingSticker:
            case IncomingStickerSocial:
            case IncomingVoiceSticker:
            case IncomingOnlineVideo:
            case IncomingOnlineVideoSocial:
            case IncomingOnlineAudio:
            case IncomingOnlineAudioSocial:
                return handleMediaMessage(message);

            case EchoDisplayedReceipt:
                handleDisplayedReceipt(message);

                // Do not dispatch
                return false;

            case TerminatedConferenceCall:
            case MissedConferenceCall:
                ctrlProcess = handleConferenceMessage(message);
                // The conference-call dispatch depends on the saving-conference-call-log setting.
                dispatch = connectionInfo.isSavingConferenceCallLogEnabled();
                break;
            case MissedCall:
            case MissedCallSocial:
            // MissedWidgetCall has no statements of its own and falls through with the other cases
            // to the one-to-one call handler.
            case MissedWidgetCall:

            case CallTerminated:
                ctrlProcess = handleCallMessage(message);
                // The one-to-one call dispatch depends on the saving-call-log setting.
                dispatch = connectionInfo.isSavingCallLogEnabled();
                break;
            // These system-team types always count as handled. Types reaching default get the same
            // routing but are handled only if a notifier accepts them.
            case PromotionalWelcome:
            case DeviceRegistration:
            case NewJoinerSocial:
            case NewJoiner:
                handleSystemTeamMessage(message);
                ctrlProcess = true;
                break;
            default:
                handleSystemTeamMessage(message);
                break;
        }

        // Notifiers run first in every case that breaks out of the switch, even when dispatch is
        // false. A MissedCall whose item was filled, that no notifier accepts, with call-log
        // saving off, gives (false || true) && false = false. A BalanceInfo returns true only if a
        // notifier accepts it.
        return (dispatchSystemNotifications(notification) || ctrlProcess) && dispatch;
    }

    /**
     * Refreshes the roster held by the connection; process never dispatches the notification that
     * triggers this.
     */
    private void syncAddressBook() {
        connection.getRoster().refresh();
    }

}

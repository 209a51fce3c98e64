/*
 * Turns XMPP message packets, stored chat records and push notifications into ElvavoMessage
 * objects backed by ChatMessageRecord rows, and creates new outgoing messages. buildFromPacket is
 * the main path: it ensures a packet id, copies extensions onto the message, finds or creates the
 * record keyed by the receipt or packet id, then fills sender, direction, date, chat type, room
 * id, content type, media, group and custom details, and finally any push notification. The
 * database, current user, profile name and room lookups all go through MessageBuilderDependencies,
 * so they can be replaced. Several steps read what earlier steps stored, so the order inside
 * buildFromPacket matters.
 */
package com.elvavo.chat.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.chat.ChatDomains;
import com.elvavo.chat.message.IM800Message.MessageContentType;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.packet.element.ChatGroup;
import com.elvavo.chat.packet.element.ChatMember;
import com.elvavo.chat.packet.element.CustomJoinedExtension;
import com.elvavo.chat.packet.element.DelayExtension;
import com.elvavo.chat.packet.element.DisplayedReceiptElement;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.chat.packet.element.EmbeddedResource;
import com.elvavo.chat.packet.element.EphemeralExtension;
import com.elvavo.chat.packet.element.GeolocExtension;
import com.elvavo.chat.packet.element.GroupJoinedExtension;
import com.elvavo.chat.packet.element.GroupLeftExtension;
import com.elvavo.chat.packet.element.GroupPropertiesExtension;
import com.elvavo.chat.packet.element.GroupProperty;
import com.elvavo.chat.packet.element.GroupRolesExtension;
import com.elvavo.chat.packet.element.InquiryTerminatedElement;
import com.elvavo.chat.packet.element.ElvavoIdentityElement;
import com.elvavo.chat.packet.element.MessageReferenceElement;
import com.elvavo.chat.packet.element.NickElement;
import com.elvavo.chat.packet.element.TagsExtension;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.chat.room.ElvavoChatMemberRole;
import com.elvavo.chat.room.ElvavoChatRoomProperty;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.MediaItem;
import com.elvavo.json.ElvavoJson;
import com.elvavo.notification.CallNotification;
import com.elvavo.notification.ChatNotificationBase;
import com.elvavo.notification.EmbeddedJsonElement;
import com.elvavo.notification.NotificationContent;
import com.elvavo.notification.PushNotificationPayload;
import com.elvavo.notification.dispatch.NotificationFactory;
import com.elvavo.utils.ClockOffset;
import com.elvavo.utils.ElvavoStringUtils;
import com.elvavo.utils.SimpleCrypto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketTimestamps;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-message state; each build call gets a fresh ElvavoMessage from the dependencies, so
 * one builder can be reused across messages.
 */
public class ElvavoMessageBuilder {
    private static final String TAG = ElvavoMessageBuilder.class.getSimpleName();
    /**
     * DOTALL lets the greedy middle span newlines, so the pattern accepts any text shaped as an
     * outer array whose first inner array starts with an object and whose last ends with one. For
     * example "[[{a}],[{b}]]" matches, with ".*" taking "a}],[{b", while a single-level "[{a}]"
     * does not.
     */
    public static final Pattern JSON_ARRAY_PATTERN =
            Pattern.compile("^[\\s]*\\[[\\s]*\\[[\\s]*\\{.*\\}[\\s]*\\][\\s]*\\][\\s]*$",
                    Pattern.DOTALL);
    /*
     * Edge case: [["{"cmd":"b","temp":1341934604289},{"cmd":"k","sync":"1"}]]
     */

    private final MessageBuilderDependencies dependencies;
    /**
     * Used for every JSON conversion here: media item fields, push payloads and embedded element
     * lists.
     */
    private final ObjectMapper objectMapper;
    /**
     * Rules that matchContentType in buildFromPacket applies to refine the content type.
     */
    private CompositeContentTypeResolver messageRules;

    /**
     * Wires the dependencies to the real database, user settings, profile settings and room
     * factory, and uses the mapper from objectMapperWithNonNull.
     */
    public ElvavoMessageBuilder() {
        this(new MessageBuilderDependencies() {
            @Override
            public ElvavoMessage createMessage() {
                // Each message gets its own new ManagedObjectContext, so records loaded for one
                // message live in that message's context.
                return new ElvavoMessage(
                        new ManagedObjectContext(),
                        ElvavoJson.objectMapperWithNonNull());
            }

            @Override
            public String getCurrentJid() {
                // Must not return null, since generatePacketId calls getBytes on this value.
                return ElvavoDatabase.UserSettings2.getCurrentUser();
            }

            @Override
            public String getDataTableName() {
                return ElvavoDatabase.UserProfileSettings.profileName.value();
            }

            @Override
            public ChatMessageRecord getOrCreateData(String messageId, ManagedObjectContext objectContext) {
                // Passes true, so a missing record for the id is created in the given context.
                return ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(messageId, true, objectContext);
            }

            @Override
            public ChatRoomController getRoom(String roomId) {
                // Builds the room in a new context, separate from the message's.
                return ChatRoomFactory.createRoom(roomId, new ManagedObjectContext(), null);
            }

            @Override
            public boolean isSystemTeamId(String senderId) {
                // Consulted by resolveChatType to mark SYSTEM_TEAM chats by sender.
                return ChatDomains.isTeamJid(senderId);
            }
        }, CompositeContentTypeResolver.getInstance(), ElvavoJson.objectMapperWithNonNull());
    }

    /*
     * For custom JSON messages
     */
    public static class JsonBodyHolder extends
            ArrayList<List<EmbeddedJsonElement>> {
        /**
         * Gives Jackson a concrete type for a list of lists of EmbeddedJsonElement, so
         * parseNotification can read "[[...],[...]]" bodies without a TypeReference.
         */
        private static final long serialVersionUID = -8934555135902819539L;
    }

    /**
     * Lets callers inject dependencies and resolvers; none of the arguments are checked, so null
     * would fail only when first used.
     */
    public ElvavoMessageBuilder(@Nonnull MessageBuilderDependencies dependencies,
                               @Nonnull CompositeContentTypeResolver messageRules,
                               @Nonnull ObjectMapper objectMapper) {
        this.dependencies = dependencies;
        this.objectMapper = objectMapper;
        this.messageRules = messageRules;
    }

    /**
     * Ids take the form "<uuid>[.out].<time>.<3 random chars>"; for time 1000 an outgoing id reads
     * "<uuid>.out.1000.aB3".
     */
    private String generatePacketId(boolean isOutgoing) {
        String currentUser = dependencies.getCurrentJid();
        // nameUUIDFromBytes gives the same UUID for the same user, so all ids of one account share
        // this prefix and differ by time and the random suffix.
        String pkid = UUID.nameUUIDFromBytes(currentUser.getBytes()).toString();
        StringBuilder b = new StringBuilder(pkid);
        if (isOutgoing) {
            b.append(".out");
        }
        b.append('.');
        // Uses the clock with its offset applied rather than the raw device time.
        b.append(ClockOffset.getInstance().currentTime());
        b.append('.');
        b.append(StringUtils.randomString(3));
        return b.toString();
    }

    /**
     * The dest chat type must already be set, because it decides whether an SMS content type is
     * kept.
     */
    public void copyMessageContent(@NonNull final ElvavoMessage source,
                                   @NonNull final ElvavoMessage dest) {
        // Source body is stored escaped for XML; dest receives the plain text.
        final String body = source.getBody();
        if (body != null) {
            dest.setBody(ElvavoStringUtils.unescapeXml(body));
        }

        // SMS content only stays SMS when dest is an SMS chat; sending it to any other chat type
        // turns it into a normal message.
        final IM800Message.MessageContentType contentType = source.getContentType();
        if (contentType == IM800Message.MessageContentType.sms
                && dest.getChatType() != ElvavoChatType.SMS) {
            dest.setContentType(IM800Message.MessageContentType.normal);
        } else {
            dest.setContentType(contentType);
        }

        // Each embedded part is copied only when it decodes to non-null; with no media item
        // nothing is copied, including the local path.
        final MediaItem mediaitem = source.getMediaData();
        if (mediaitem != null) {
            EmbeddedFile embedFile = mediaitem.getEmbeddedFile(objectMapper);
            if (embedFile != null) {
                dest.setEmbeddedFile(embedFile);
            }
            EmbeddedResource embedResource = mediaitem
                    .getEmbeddedResource(objectMapper);
            if (embedResource != null) {
                dest.setEmbeddedResources(embedResource);
            }
            EmbeddedData embedData = mediaitem.getEmbeddedData(objectMapper);
            if (embedData != null) {
                dest.setEmbeddedData(embedData);
            }
            // The local path is copied whenever a media item exists, even if it is null.
            dest.setLocalPathForMedia(mediaitem.getFileLocalPath());
        }

        // A location message needs both the location-share tag and the geolocation extension;
        // isSharedLocation checks for that tag on the receiving side.
        if (contentType == IM800Message.MessageContentType.location) {
            dest.addMessageElement(TagsExtension.createLocationShare());
            dest.addExtension(source.getLocation());
        }
    }

    /**
     * Stores the current and previous record ids from the RECORD reference element; without that
     * element the record is left unchanged.
     */
    private void copyRecordData(ElvavoMessage message) {
        MessageReferenceElement ref = (MessageReferenceElement) message
                .getMessageElement(MessageElementType.RECORD);
        if (ref != null) {
            ChatMessageRecord data = message.getData();
            data.setRecordId(ref.getCurrentId());
            data.setPrevRecordId(ref.getPreviousId());
        }
    }

    /**
     * buildFromPacket calls this before any getMessageElement lookup.
     */
    private void copyExtensions(ElvavoMessage message, Message packet) {
        /*
         * copy extensions
         */
        for (final PacketExtension extension : packet.getExtensions()) {
            message.addExtension(extension);
        }
    }

    /**
     * Receipt checks run in the fixed order client, server, then displayed, and the first one
     * present wins.
     */
    private String getReceiptId(ElvavoMessage message, Message packet) {
        /*
         * Detect if messageId is a receipt return original message Id.
         */
        DisplayedReceiptElement confirm = (DisplayedReceiptElement) message
                .getMessageElement(MessageElementType.CLIENT_RECEIPT);
        if (confirm != null) {
            return confirm.getIdValue();
        }
        confirm = (DisplayedReceiptElement) message
                .getMessageElement(MessageElementType.SERVER_RECEIPT);
        if (confirm != null) {
            return confirm.getIdValue();
        }
        confirm = (DisplayedReceiptElement) message
                .getMessageElement(MessageElementType.DISPLAYED_RECEIPT);
        if (confirm != null) {
            return confirm.getIdValue();
        }

        // Plain messages use their own packet id; buildFromPacket looks the record up by this id,
        // so a receipt resolves to the record of the message it acknowledges.
        return packet.getPacketID();
    }

    /*
     * This method is used to create notification message on receiving it.
     */
    ElvavoMessage createFromNotification(NotificationContent notification) {
        // Returns null when no record can be found or created for the resolved id.
        final ElvavoMessage message = dependencies.createMessage();
        final String messageId = resolveRecordId(notification);
        final ChatMessageRecord data = dependencies.getOrCreateData(messageId,
                message.getManagedObjectContext());
        if (data == null) {
            return null;
        }

        // The record date is the local offset clock at build time, not a time taken from the
        // notification.
        data.setDate(ClockOffset.getInstance().currentTime());
        message.setData(data);
        message.setNotification(notification);

        message.setContentType(notification.getMessageType());
        message.setBody(notification.genMessageBody());
        return message;
    }

    /**
     * Inserts a new record instead of looking one up, since the id is freshly generated and marked
     * ".out".
     */
    public ElvavoMessage createOutgoingMessage(String roomId, boolean includeNick) {
        final ElvavoMessage message = dependencies.createMessage();
        final ChatMessageRecord data = (ChatMessageRecord) message
                .getManagedObjectContext().insertObject(ElvavoTable.ChatMessage);

        final String currentUser = dependencies.getCurrentJid();

        data.setMessageId(generatePacketId(true));
        data.setSenderId(currentUser);
        data.setDirection(IM800Message.MessageDirection.OUTGOING);
        data.setDate(ClockOffset.getInstance().currentTime());
        data.setRoomId(roomId);

        message.setData(data);

        // The nick element is added only when asked for and when a profile name is set.
        if (includeNick) {
            String nick = dependencies.getDataTableName();
            if (nick != null) {
                NickElement element = new NickElement(nick);
                message.addMessageElement(element);
            }
        }
        return message;
    }

    public ElvavoMessage loadMessage(String messageId) {
        // Passes false, so an id with no stored record yields null here rather than a new record.
        final ChatMessageRecord data = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(
                messageId, false, new ManagedObjectContext());
        if (data == null) {
            return null;
        }

        return buildFromData(data);
    }

    /**
     * Builds a message from a stored record, restoring its embedded data,
     * files, resources, ephemeral and location elements.
     */
    public ElvavoMessage buildFromData(ChatMessageRecord data) {
        // Rebuilds on the message the elements that applyEmbeddedFile, applyEmbeddedResource and
        // applyEmbeddedData stored in the media item.
        final ElvavoMessage message = dependencies.createMessage();
        message.setData(data);

        final MediaItem mediaItem = message.getMediaData();
        if (mediaItem != null) {
            final EmbeddedData embedData = mediaItem
                    .getEmbeddedData(objectMapper);
            final EmbeddedFile embedFile = mediaItem
                    .getEmbeddedFile(objectMapper);
            final EmbeddedResource embedResources = mediaItem
                    .getEmbeddedResource(objectMapper);
            // A TTL of 0 means not ephemeral; only a positive value restores the ephemeral
            // extension.
            final int eph = mediaItem.getEphemeralTtl();

            if (embedData != null) {
                message.addMessageElement(embedData);
            }

            if (embedFile != null) {
                message.addMessageElement(embedFile);
            }

            if (embedResources != null) {
                message.addMessageElement(embedResources);
            }

            if (eph > 0) {
                message.addExtension(new EphemeralExtension(eph));
            }
        }

        message.getSmsMessage();

        // -1.0 is taken as no coordinate; both values must differ from it for the geolocation
        // extension to be rebuilt.
        double latitude = message.getData().getLatitude();
        double longitude = message.getData().getLongitude();
        if (-1.0 != latitude && -1.0 != longitude) {
            message.addExtension(new GeolocExtension(latitude, longitude));
        }

        return message;
    }

    /**
     * Runs first in buildFromPacket so that the fallback in getReceiptId and the record lookup
     * have an id; a generated id here has no ".out" part.
     */
    private void ensurePacketId(Message packet) {
        if (packet.getPacketID() == null) {
            packet.setPacketID(generatePacketId(false));
        }
    }

    /**
     * Both the exact body "Shared a location" and the location-share tag are required, matching
     * what copyMessageContent sends.
     */
    private boolean isSharedLocation(ElvavoMessage message) {
        String body = message.getBody();
        TagsExtension tagsElement = (TagsExtension) message
                .getMessageElement(MessageElementType.TAGS);
        return "Shared a location".equals(body) && tagsElement != null
                && tagsElement.hasLocationShareTag();
    }

    /**
     * Defaults to the packet's creation date; a parseable delay stamp overrides it.
     */
    private long resolveCreationDate(ElvavoMessage message, Message packet) {
        long creationTime = PacketTimestamps.getCreationDate(packet);
        /*
         * Use the stamp of the delay extension if it exists
         */
        DelayExtension timeStamp = (DelayExtension) message
                .getMessageElement(MessageElementType.XMPP_DELAY);
        if (timeStamp != null) {
            Date delayStampDate = ElvavoStringUtils.parseIsoDate(timeStamp.getStamp());
            // An unparseable stamp is ignored and the creation date is kept.
            if (delayStampDate != null) {
                creationTime = delayStampDate.getTime();
            }
        }
        return creationTime;
    }

    /**
     * Copies the coordinates into the record so buildFromData can restore them later.
     */
    private void applyGeolocation(ElvavoMessage message) {
        GeolocExtension geoloc = (GeolocExtension) message
                .getMessageElement(MessageElementType.XMPP_GEOLOC);
        if (geoloc != null) {
            message.getData().setLatitude(geoloc.getLatitude());
            message.getData().setLongitude(geoloc.getLongitude());
        }
    }

    /**
     * Given a message, determine correct Chat type based on message content.
     *
     * @param message chat message
     * @param packet  XMPP packet
     * @return the chat type
     */
    private ElvavoChatType resolveChatType(ElvavoMessage message, Message packet) {
        // The checks run in order and the first match wins: groupchat packet, system team sender,
        // system tag, identity element, widget server, SMS content, and NATIVE otherwise.
        ChatMessageRecord data = message.getData();
        if (packet.getType() == Message.Type.groupchat) {
            return ElvavoChatType.GROUP;
        }

        // Check for system team id
        String senderId = data.getSenderId();
        if (dependencies.isSystemTeamId(senderId)) {
            return ElvavoChatType.SYSTEM_TEAM;
        }

        // Check for system tag element
        TagsExtension tags = (TagsExtension) message.getMessageElement(MessageElementType.TAGS);
        if (tags != null && tags.hasSystemTag()) {
            return ElvavoChatType.SYSTEM_TEAM;
        }

        final ElvavoIdentityElement identityElement = (ElvavoIdentityElement) message
                .getMessageElement(MessageElementType.ELVAVO_IDENTITY);
        // When present, the identity element decides the type outright, so neither the widget nor
        // the SMS check is reached.
        if (identityElement != null) {
            return identityElement.getChatType();
        } else {
            // elvavo-identity element is not present.
            // Fall back to checking the sender's jid.
            final String to = StringUtils.parseServer(data.getSenderId());
            // Any sender server name containing "widget" makes the chat CUSTOM.
            if (to != null && to.contains("widget")) {
                return ElvavoChatType.CUSTOM;
            }
        }

        // if this is a sms message
        if (data.getContentType() == IM800Message.MessageContentType.sms) {
            return ElvavoChatType.SMS;
        }

        return ElvavoChatType.NATIVE;
    }

    /**
     * Stores the embedded file in the media item only when both are present.
     */
    private void applyEmbeddedFile(ElvavoMessage message) {
        EmbeddedFile embeddedFile = (EmbeddedFile) message
                .getMessageElement(MessageElementType.EMBEDDED_FILE);

        if (embeddedFile == null)
            return;

        MediaItem mediaItem = message.getMediaData();
        if (mediaItem != null) {
            mediaItem.setEmbeddedFile(embeddedFile, objectMapper);
        }
    }

    /**
     * GROUP and CUSTOM chats are keyed by the packet thread; every other type is keyed by the
     * sender and chat type, so one-to-one chats with the same peer share a room.
     */
    private String resolveChatId(ElvavoMessage message, Message packet) {
        String chatId;
        ElvavoChatType chatType = message.getChatType();
        // buildFromPacket calls this right after storing the room type.
        switch (chatType) {
            case GROUP:
            case CUSTOM:
                chatId = packet.getThread();
                break;
            default:
                String from = message.getFrom();
                chatId = ChatDomains.formatRoomKey(from, chatType);
        }
        return chatId;
    }

    /**
     * Stores the embedded resource in the media item only when both are present.
     */
    private void applyEmbeddedResource(ElvavoMessage message) {
        EmbeddedResource embedResource = (EmbeddedResource) message
                .getMessageElement(MessageElementType.EMBEDDED_RESOURCE);

        if (embedResource == null)
            return;

        final MediaItem mediaItem = message.getMediaData();
        if (mediaItem != null) {
            mediaItem.setEmbeddedResource(embedResource, objectMapper);
        }
    }

    /**
     * Data of an ephemeral message is encrypted before it is stored; the element itself is
     * updated, so the message also holds the encrypted form.
     */
    private void applyEmbeddedData(ElvavoMessage message) {
        EmbeddedData embedData = (EmbeddedData) message
                .getMessageElement(MessageElementType.EMBEDDED_DATA);
        if (embedData == null)
            return;

        EphemeralExtension eph = (EphemeralExtension) message
                .getMessageElement(MessageElementType.EPHEMERAL);
        if (eph != null) {
            embedData.setData(SimpleCrypto.encrypt(embedData.getData()));
        }

        final MediaItem mediaItem = message.getMediaData();
        if (mediaItem != null) {
            mediaItem.setEmbeddedData(embedData, objectMapper);
            // With no ephemeral element the TTL is 0, which buildFromData reads as not ephemeral.
            mediaItem.setEphemeralTtl(eph == null ? 0 : eph.getTtl());
        }
    }

    /**
     * Only GROUP chats are handled; the first matching case sets the content type, in this order:
     * image property, theme property, joined, subject, left, roles.
     */
    private void applyGroupMessage(ElvavoMessage message) {

        if (message.getChatType() != ElvavoChatType.GROUP)
            return;

        ChatGroup group = (ChatGroup) message.getMessageElement(MessageElementType.GROUP);
        GroupJoinedExtension joined = (GroupJoinedExtension) message.getMessageElement(MessageElementType.GROUP_JOINED);

        // Version comes from the group element, else from the group inside the joined element,
        // else -1.
        message.setVersion(group != null ? group.getVersion()
                : (joined == null || joined.getGroup() == null) ? -1L
                : joined.getGroup().getVersion());

        Set<String> members = new HashSet<>();
        GroupPropertiesExtension props = (GroupPropertiesExtension) message
                .getMessageElement(MessageElementType.GROUP_PROPERTIES);
        if (props != null) {
            Map<String, GroupProperty> ps = props.getProperties();

            // A group image change wins over a theme change; both return early and leave the body
            // as received.
            GroupProperty imageProp = ps.get(ElvavoChatRoomProperty.groupImage
                    .name());
            if (imageProp != null) {
                message.setContentType(MessageContentType.groupchat_image);
                message.setPropertyValue(imageProp.getBody());
                return;
            }

            GroupProperty themeProp = ps.get(ElvavoChatRoomProperty.theme.name());
            if (themeProp != null) {
                message.setContentType(MessageContentType.groupchat_theme);
                message.setPropertyValue(themeProp.getValue());
                return;
            }
        }

        // Membership bodies are JSON arrays of member jids built from a HashSet, so their order is
        // not fixed and duplicates collapse.
        joined = (GroupJoinedExtension) message.getMessageElement(MessageElementType.GROUP_JOINED);
        if (joined != null) {
            message.setContentType(MessageContentType.groupchat_joined);
            Set<ChatMember> chatMembers = joined.getMembers();
            message.setChatMembers(chatMembers);
            for (ChatMember chatMember : chatMembers) {
                members.add(chatMember.getJid());
            }
            group = joined.getGroup();
            if (group != null) {
                group.setGroupId(message.getRoomId());
                group.setSubject(message.getSubject());
                chatMembers = group.getMembers();
                message.setChatMembers(chatMembers);
                final ChatRoomController room = dependencies.getRoom(message.getRoomId());
                // When getRoom yields null, every member of the joined group goes into the body;
                // otherwise only the current user is added beside the joined members.
                if (room == null) {
                    for (ChatMember chatMember : chatMembers) {
                        members.add(chatMember.getJid());
                    }
                } else {
                    // Existing room: only the current user is added.
                    members.add(ElvavoDatabase.UserSettings2.getCurrentUser());
                }

                message.setChatGroup(group);
            }
            // For example, joined members a and b with a null room lookup and no extra group
            // members give a body like ["a","b"].
            message.setBody(new JSONArray(members).toString());
        } else {
            // A subject change wins over left and roles elements.
            if (message.getSubject() != null) {
                message.setContentType(MessageContentType.groupchat_subject);
            } else {
                GroupLeftExtension left = (GroupLeftExtension) message
                        .getMessageElement(MessageElementType.GROUP_LEFT);
                if (left != null) {
                    message.setContentType(MessageContentType.groupchat_left);

                    Set<ChatMember> chatMembers = left.getMembers();
                    message.setChatMembers(chatMembers);
                    for (ChatMember chatMember : chatMembers) {
                        members.add(chatMember.getJid());
                    }
                    message.setBody(new JSONArray(members).toString());
                } else {
                    GroupRolesExtension roles = (GroupRolesExtension) message
                            .getMessageElement(MessageElementType.GROUP_ROLES);
                    if (roles != null) {
                        Set<ChatMember> chatMembers = roles.getMembers();
                        message.setChatMembers(chatMembers);

                        // The content type is set once per member, so the last member in iteration
                        // order decides between admin and member; with an empty set the type is
                        // unchanged and the body is "[]".
                        for (ChatMember chatMember : chatMembers) {
                            if (chatMember.getRole() == ElvavoChatMemberRole.Admin) {
                                message.setContentType(MessageContentType.groupchat_roles_admin);
                            } else {
                                message.setContentType(MessageContentType.groupchat_roles_member);
                            }
                            members.add(chatMember.getJid());
                        }

                        message.setBody(new JSONArray(members).toString());
                    }
                }
            }
        }
    }

    /**
     * Handles CUSTOM joins; without a usable joined address it only checks for a terminated
     * inquiry and otherwise leaves the message unchanged.
     */
    private void applyCustomJoined(ElvavoMessage message) {
        CustomJoinedExtension joined = (CustomJoinedExtension) message
                .getMessageElement(MessageElementType.CUSTOM_JOINED);
        if (joined == null || joined.getAddress() == null) {
            // For inquiry terminated
            InquiryTerminatedElement timeoutInquiryElement = (InquiryTerminatedElement) message
                    .getMessageElement(MessageElementType.INQUIRY_TERMINATED);
            if (timeoutInquiryElement != null) {
                message.setInquiryTerminated(timeoutInquiryElement);
                message.setContentType(MessageContentType.custom_inquiry_terminated);
            }
            return;
        }

        final String from = joined.getAddress();

        try {
            final JSONObject result = new JSONObject();

            result.put("jid", from);
            final JSONObject info;

            // An empty value gives "info":{}, so a join from "a@b" with no value yields the body
            // {"jid":"a@b","info":{}}.
            if (TextUtils.isEmpty(joined.getValue())) {
                info = new JSONObject();
            } else {
                info = new JSONObject(joined.getJson());
            }

            result.put("jid", from);
            result.put("info", info);
            message.setBody(result.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Failed to set custom join message body");
        }

        message.setCustomJoined(joined);
        message.setContentType(MessageContentType.custom_joined);
    }

    /**
     * Parse message body for push notification.
     */
    private NotificationContent parseNotification(ElvavoMessage message) {
        /*
         * Process PUSH notifications only, marked by the system or no-push tag
         */
        final TagsExtension tagsElement = (TagsExtension) message
                .getMessageElement(MessageElementType.TAGS);

        // Only messages tagged as system or no-push are read as push notifications; all others
        // yield null and keep their body.
        if (tagsElement == null
                || (!tagsElement.hasSystemTag() && !tagsElement
                .hasNoPushTag())) {
            /*
             * not push notification
             */
            return null;
        }

        // The body is itself JSON for a PushNotificationPayload, whose own body may carry embedded
        // elements.
        String data = message.getBody();
        try {
            // parse embedded elements
            final PushNotificationPayload payload = objectMapper.readValue(data,
                    PushNotificationPayload.class);

            data = payload.getBody();
            // parse all embedded elements, if present
            if (data != null && JSON_ARRAY_PATTERN.matcher(data).matches()) {
                final JsonBodyHolder holder = objectMapper.readValue(data,
                        JsonBodyHolder.class);
                if (holder != null) {
                    final List<EmbeddedJsonElement> elements = new ArrayList<>();
                    for (List<EmbeddedJsonElement> list : holder) {
                        elements.addAll(list);
                    }
                    payload.setElements(elements);
                }
            }

            return NotificationFactory.fromRawNotification(payload);
        } catch (IOException e) {
            Log.e(TAG, "Failed to parse push notification", e);
            return null;
        }
    }

    /**
     * Returns null when no record can be found or created for the resolved id; otherwise the
     * packet's extensions and fields are written into that record.
     */
    public ElvavoMessage buildFromPacket(@Nonnull Message packet) {
        ensurePacketId(packet);

        final ElvavoMessage message = dependencies.createMessage();
        message.setError(packet.getError());
        message.setSubject(packet.getSubject());
        message.setDeliveryTs(PacketTimestamps.getDeliveryTs(packet));
        message.setDisplayedTs(PacketTimestamps.getDisplayedTs(packet));

        // Extensions must be on the message before getReceiptId, because it finds receipt ids
        // through getMessageElement.
        copyExtensions(message, packet);
        final String messageId = getReceiptId(message, packet);
        final ChatMessageRecord data = dependencies.getOrCreateData(messageId,
                message.getManagedObjectContext());
        if (data == null) {
            return null;
        }
        message.setData(data);
        // Bare addresses drop the resource, so different devices of one account map to the same
        // sender.
        final String from = StringUtils.parseBareAddress(packet.getFrom());
        final String to = StringUtils.parseBareAddress(packet.getTo());
        data.setSenderId(from);
        data.setRecipientId(to);

        final String currentJid = dependencies.getCurrentJid();
        // A packet sent from the current user's own bare jid is recorded as outgoing, otherwise as
        // incoming.
        if (TextUtils.equals(from, currentJid)) {
            data.setDirection(IM800Message.MessageDirection.OUTGOING);
        } else {
            data.setDirection(IM800Message.MessageDirection.INCOMING);
        }

        /*
         * Start process all elements after filling in from, to, body and
         * contentType Do not reply on 'xxx.instanceof(yyyElement)' but only
         * getXXXElement()
         */

        data.setDate(resolveCreationDate(message, packet));

        // Record ids are copied before chat type and room resolution, which do not depend on them.
        copyRecordData(message);

        // The room type is stored before resolveChatId, which reads it from the message.
        ElvavoChatType chatType = resolveChatType(message, packet);
        data.setRoomType(chatType);
        data.setRoomId(resolveChatId(message, packet));
        data.setContent(packet.getBody());

        /*
         * Detect special type of Message plain content - Internal type for
         * normal text message - No content type element - Location
         *
         * image/audio/video are not-decided type which can be resolved by
         * element at later phase.
         */
        if (isSharedLocation(message)) {
            data.setContentType(IM800Message.MessageContentType.location);
        } else {
            data.setContentType(IM800Message.MessageContentType.normal);
        }

        // Starts from normal or location and lets the resolver rules refine it; later steps may
        // still override it for group, custom and push messages.
        data.matchContentType(messageRules,
                message,
                chatType);
        // Geolocation
        applyGeolocation(message);

        // Embedded File. image... etc
        applyEmbeddedFile(message);

        // Embedded Resource. GifSticker... etc
        applyEmbeddedResource(message);

        // Embedded Data. Thumbnails... etc
        applyEmbeddedData(message);

        // Group chat
        applyGroupMessage(message);

        // Custom Joined
        applyCustomJoined(message);

        // For CUSTOM chats the sender doubles as the inquiry id.
        if (chatType == ElvavoChatType.CUSTOM) {
            data.setInquiryId(message.getFrom());
        }

        // Runs last, so a push notification's body and type replace anything set by earlier steps.
        final NotificationContent notification = parseNotification(message);
        if (notification != null) {
            message.setNotification(notification);
            message.setBody(notification.genMessageBody());
            message.setContentType(notification.getMessageType());
        }
        return message;
    }

    /**
     * Call notifications use their record id and chat notifications their own id; any other type,
     * or a null id, gets a generated incoming-style id.
     */
    private String resolveRecordId(NotificationContent notification) {
        String roomId = null;
        if (notification instanceof CallNotification) {
            roomId = ((CallNotification) notification).getRecordId();
        } else if (notification instanceof ChatNotificationBase) {
            roomId = ((ChatNotificationBase) notification).getId();
        }
        if (roomId == null) {
            roomId = generatePacketId(false);
        }

        return roomId;
    }

    /**
     * Everything the builder needs from storage, settings and rooms goes through these methods, so
     * tests can supply their own implementation.
     */
    public interface MessageBuilderDependencies {
        ElvavoMessage createMessage();

        String getCurrentJid();

        /**
         * Its result is used as the nick for outgoing messages; null means no nick element is
         * added.
         */
        String getDataTableName();

        /**
         * May return null, which makes createFromNotification and buildFromPacket return null.
         */
        ChatMessageRecord getOrCreateData(String messageId, ManagedObjectContext objectContext);

        ChatRoomController getRoom(String roomId);

        boolean isSystemTeamId(String senderId);
    }
}

/*
 * Wraps one chat message as two parts: a ChatMessageRecord that holds the stored fields (sender,
 * recipient, room, content, status and coordinates), and a thread-safe list of protocol
 * extensions. All element lookups go through getExtension, which matches on element name and/or
 * namespace, and getMessageElement adds a typed result on top of it. The media and SMS companion
 * records are loaded lazily through ManagedObjectFactory, only for matching content types, and are
 * reused after that. setData must be called before most accessors, because they read the record.
 * Changed objects are registered with the ManagedObjectContext, and insertIntoDatabase writes them
 * out through saveContext.
 */
package com.elvavo.chat.message;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.channel.packet.extension.ElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.packet.element.ChatGroup;
import com.elvavo.chat.packet.element.ChatMember;
import com.elvavo.chat.packet.element.CustomJoinedExtension;
import com.elvavo.chat.packet.element.DisplayedReceiptElement;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.chat.packet.element.EmbeddedResource;
import com.elvavo.chat.packet.element.GeolocExtension;
import com.elvavo.chat.packet.element.InquiryTerminatedElement;
import com.elvavo.chat.packet.element.ElvavoIdentityElement;
import com.elvavo.chat.packet.element.MessageTypeExtension;
import com.elvavo.chat.packet.element.NickElement;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBSmsMessage;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.MediaItem;
import com.elvavo.notification.NotificationContent;
import com.elvavo.utils.PhoneNumberParser;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

public class ElvavoMessage implements IM800Message, IElvavoPacket, Cloneable {

	public static final int MISSED_CALL_CODE = 10;
	public static final String VOICE_MAIL = "voicemail";
	/**
	 * These three tags are standard MIME type strings for the audio, video and image payloads.
	 */
	public static final String AUDIO_MESSAGE_TYPE_TAG = "audio/mp4a-latm";
	public static final String VIDEO_MESSAGE_TYPE_TAG = "video/mp4";
	public static final String IMAGE_MESSAGE_TYPE_TAG = "image/jpeg";
	
	private final static String LOG_TAG = "ElvavoMessage";
	
	/**
	 * A copy-on-write list lets getExtension iterate over a snapshot, so adds and removes from
	 * other threads during a lookup don't throw. Insertion order decides which match a lookup
	 * finds first.
	 */
	private final List<PacketExtension> extensions;
	protected DBSmsMessage mDbSmsMessage;
	protected MediaItem mDbMediaItem;
	private String subject;
	private ChatMessageRecord data;
	private ChatGroup chatGroup;
	private Set chatMembers;
	private String propertyValue;
	private CustomJoinedExtension customJoined;
	private InquiryTerminatedElement inquiryTerminated;
    private String displayedTs;
    private String deliveryTs;
	private XMPPError error;
	/**
	 * Stays -1 until setVersion is called; setVersion stores any value without checks.
	 */
	private long version = -1;
	/**
	 * Stays -1 until setCustomTimeout is called.
	 */
	private long customTimeout = -1;
	private boolean isReceipt;
	private final ManagedObjectContext managedObjectContext;
    private final ObjectMapper objectMapper;
	private NotificationContent notification;
	
	/**
	 * The record is unset until setData is called, so accessors that read getData() or data must
	 * come after it.
	 */
	public ElvavoMessage(@Nonnull ManagedObjectContext managedObjectContext, @Nonnull ObjectMapper mapper) {
		this.managedObjectContext = managedObjectContext;
        this.objectMapper = mapper;
		extensions = new CopyOnWriteArrayList<PacketExtension>();
	}

    /**
     * Each call appends a fresh chat-state element. Calling it with two different states leaves
     * both in the list, and getChatStateElement then picks one by its fixed priority, not by which
     * came last.
     */
    public void addChatState(final MessageState state) {
        addExtension(createElement(state.getElementType()));
    }

    /***
     * Message receipt display supporting
     */
    public void addClientReceiptRequest() {
        final MessageElementType messageElementType = MessageElementType.CLIENT_REQUEST;

        // Checking first keeps at most one CLIENT_REQUEST element, because lookups only ever
        // return the first match.
        if (getMessageElement(messageElementType) == null) {
            this.addMessageElement(new DisplayedReceiptElement(messageElementType));
        } else {
            Log.d(LOG_TAG, "The message already contains CLIENT_REQUEST.");
        }
    }
    
    /**
     * True when the sender asked for a delivery receipt (a CLIENT_REQUEST element).
     */
    public boolean isReceiptRequested() {
        return getMessageElement(MessageElementType.CLIENT_REQUEST) != null;
    }

    /**
     * True for a message the server stored while the user was offline: it carries the server's
     * delay stamp.
     */
    public boolean isOfflineMessage() {
        return getMessageElement(MessageElementType.XMPP_DELAY) != null;
    }

    public void addExtension(PacketExtension extension) {
		extensions.add(extension);
	}
    
    /**
     * Null elements are dropped here, while addExtension appends whatever it is given.
     */
    public void addMessageElement(ElvavoExtension element) {
		if (element != null) {
			addExtension(element);
		}
	}
    
    
    public void addServerReceiptRequest() {
        final MessageElementType messageElementType = MessageElementType.SERVER_REQUEST;

        // Same duplicate guard as addClientReceiptRequest, applied to SERVER_REQUEST.
        if (getMessageElement(messageElementType) == null) {
            this.addMessageElement(new DisplayedReceiptElement(messageElementType));
        } else {
            Log.d(LOG_TAG, "The message already contains SERVER_REQUEST.");
        }
    }

    /**
     * Builds the receipt sent back to this message's sender in the same room. It carries a
     * CLIENT_RECEIPT element that refers to responseTo. Returns null when responseTo is null or
     * StringUtils.parseBareAddress(getFrom()) yields null.
     */
    ElvavoMessage createReceipt(final String responseTo) {
        if (responseTo == null) {
            return null;
        } else if (StringUtils.parseBareAddress(getFrom()) == null) {
            Log.e(LOG_TAG, "Cannot get from!");
            return null;
        }

        // The receipt goes out in the same room as the message it acknowledges, addressed back to
        // that message's sender.
        ElvavoMessage message = new ElvavoMessageBuilder().createOutgoingMessage(getRoomId(), false);
        message.setTo(getFrom());
        message.addExtension(new DisplayedReceiptElement(MessageElementType.CLIENT_RECEIPT, responseTo));
        // isReceipt() later lets callers tell this message apart from ordinary outgoing messages.
        message.setIsReceipt(true);
        return message;
    }

    /**
     * Builds a new element on every call. Returns null for any type other than the identity
     * element and the five chat states.
     */
    private ElvavoExtension createElement(MessageElementType type) {
        ElvavoExtension extension = null;
        if (type.equals(MessageElementType.ELVAVO_IDENTITY)) {
            extension = new ElvavoIdentityElement();
        } else if (type.equals(MessageElementType.CHATSTATES_ACTIVE)) {
            extension = new MessageTypeExtension(MessageElementType.CHATSTATES_ACTIVE);
        } else if (type.equals(MessageElementType.CHATSTATES_COMPOSING)) {
            extension = new MessageTypeExtension(MessageElementType.CHATSTATES_COMPOSING);
        } else if (type.equals(MessageElementType.CHATSTATES_PAUSED)) {
            extension = new MessageTypeExtension(MessageElementType.CHATSTATES_PAUSED);
        } else if (type.equals(MessageElementType.CHATSTATES_INACTIVE)) {
            extension = new MessageTypeExtension(MessageElementType.CHATSTATES_INACTIVE);
        } else if (type.equals(MessageElementType.CHATSTATES_GONE)) {
            extension = new MessageTypeExtension(MessageElementType.CHATSTATES_GONE);
        }
        return extension;
    }
    
    /**
     * Checks the chat-state types in a fixed order (active, composing, gone, inactive, paused) and
     * returns the first one present. For example, a message holding both PAUSED and COMPOSING
     * reports COMPOSING.
     */
    MessageTypeExtension getChatStateElement() {
    	MessageTypeExtension chatState = null;
        
        chatState = getMessageElement(MessageElementType.CHATSTATES_ACTIVE);
        if (chatState != null) {
            return chatState;
        }
        chatState = getMessageElement(MessageElementType.CHATSTATES_COMPOSING);
        if (chatState != null) {
            return chatState;
        }
        chatState = getMessageElement(MessageElementType.CHATSTATES_GONE);
        if (chatState != null) {
            return chatState;
        }
        chatState = getMessageElement(MessageElementType.CHATSTATES_INACTIVE);
        if (chatState != null) {
            return chatState;
        }
        chatState = getMessageElement(MessageElementType.CHATSTATES_PAUSED);
        if (chatState != null) {
            return chatState;
        }
        return null;
    }
    
    EmbeddedResource getEmbeddedResource() {
		return getMessageElement(MessageElementType.EMBEDDED_RESOURCE);
	}

    int getExtensionCount() {
        return extensions.size();
    }
    
    public String getBody() {
		return getData().getContent();
	}

    DBSmsMessage getSmsMessage() {
    	loadSMSMessage();
    	return mDbSmsMessage;
    }
    
    XMPPError getError() {
		return error;
	}
    public ChatGroup getChatGroup() {
        return chatGroup;
    }
    public Set<ChatMember> getChatMembers() {
    	return chatMembers;
    }
	public ElvavoChatType getChatType() {
		return getData().getRoomType();
	}
	
    public MessageContentType getContentType() {
        return getData().getContentType();
    }
	public Date getCreationDate() {
		// getDate() is read as milliseconds since the epoch, which is what java.util.Date expects.
		return new Date(data.getDate());
	}
	
	public CustomJoinedExtension getCustomJoined() {
		return customJoined;
	}
	
	public long getCustomTimeout() {
		return customTimeout;
	}
	
    public ChatMessageRecord getData() {
		return this.data;
	}
    
    public String getDeliveryTs() {
        return deliveryTs;
    }
    
    public MessageDirection getDirection() {
        return getData().getDirection();
    }
    
    public String getDisplayedTs() {
        return displayedTs; 
    }
    
    public EmbeddedData getEmbeddedData() {
        return (EmbeddedData) getMessageElement(MessageElementType.EMBEDDED_DATA);
    }
    
    public EmbeddedFile getEmbeddedFile() {
        return (EmbeddedFile) getMessageElement(MessageElementType.EMBEDDED_FILE);
    }
    
    /**
     * An empty or null name matches by namespace alone, and an empty or null namespace matches by
     * name alone. Otherwise both must be equal. The first matching extension in insertion order
     * wins.
     */
    public PacketExtension getExtension(@Nullable String elementName, @Nullable String namespace) {
    	
    	// With both keys null there is nothing to match against, so the method returns before
    	// scanning.
    	if (elementName == null && namespace == null) {
			return null;
		}

    	for (PacketExtension item : extensions) {
    		if (item == null) {
    			continue;
    		}
    		
    		// Example: getExtension(null, "ns") returns the first extension whose namespace is
    		// "ns", whatever its element name. getExtension("delay", "ns") needs both to match.
    		if ((TextUtils.isEmpty(elementName) && TextUtils.equals(namespace, item.getNamespace()))
    				|| (TextUtils.isEmpty(namespace) && TextUtils.equals(elementName, item.getElementName()))
    				|| (TextUtils.equals(elementName, item.getElementName()) && TextUtils.equals(namespace, item.getNamespace()))) {
    			return item;
    		}
    	}
        return null;
    }
    
    public List<PacketExtension> getExtensions() {
    	// The returned view rejects changes, but it still reflects later adds and removes made
    	// through this object.
    	return Collections.unmodifiableList(extensions);
    }
    
    public String getFileLocalPath() {
        return getLocalPathForMedia();
    }
    
    @Override
    public String getFrom() {
        return getData().getSenderId();
    }
    
    public Double getGeoLatitude() {
        return data.getLatitude();
    }
    
    public Double getGeoLongitude() {
        return data.getLongitude();
    }
    
    public InquiryTerminatedElement getInquiryTerminated() {
    	return inquiryTerminated;
    }
    
    @Nullable
    public String getLocalPathForMedia() {
    	// Only media content types have a media item, so every other message gets null.
    	if (loadMediaItem()) {
    		return mDbMediaItem.getFileLocalPath();
    	}
    	
    	return null;
    }
    
    @Nullable
    public GeolocExtension getLocation() {
        return getMessageElement(MessageElementType.XMPP_GEOLOC);
    }
    
    public ManagedObjectContext getManagedObjectContext() {
    	return managedObjectContext;
    }
    
    @Nullable
    public MediaItem getMediaData() {
    	loadMediaItem();
    	return mDbMediaItem;
    }
    
    @SuppressWarnings("unchecked")
	@Nullable
    public <T extends ElvavoExtension> T getMessageElement(MessageElementType elementType) {
        // The lookup uses both the name and the namespace of the element type, following the
        // matching rules of getExtension.
        PacketExtension ext = getExtension(elementType.getName(), elementType.getNamespace());
        try {
        	return (T)ext;
        } catch(Exception e) {
            Log.wtf(LOG_TAG, "This element type casted to a wrong class : " + ext.getClass().getSimpleName(), e);
            return null;
        }
    }
    
    @Nullable
    public String getMessageId() {
        return getData().getMessageId();
    }
    
    public NotificationContent getNotification() {
        return notification;
    }
    
    /**
     * A new ElvavoPacketError wrapper is created on every call; null means no error was set.
     */
    @Override
    public ElvavoPacketError getPacketError() {
        if (error == null) {
            return null;
        } else {
            return new ElvavoPacketError(error);
        }
    }
    
    @Override
    public String getPacketID() {
        return getMessageId();
    }
    
    public String getPropertyValue() {
		return propertyValue;
	}    

    public String getRoomId() {
        return data.getRoomId();
    }
    
    public MessageStatus getStatus() {
    	return data.getStatus();
    }
    
    public String getSubject() {
        return this.subject;
    }
    
    @Override
    public String getTo() {
        return getData().getRecipientId();
    }
    
    public long getVersion() {
    	return version;
    }
    
    /**
     * Same check as isReceiptRequested, made through getExtension directly.
     */
    boolean hasClientRequest() {
        final MessageElementType messageElementType = MessageElementType.CLIENT_REQUEST;
        return ( getExtension(messageElementType.getName(), messageElementType.getNamespace()) != null );
    }
    
    boolean hasDelay() {
        return (getMessageElement(MessageElementType.XMPP_DELAY) != null);
    }
    
    /**
     * The steps run in order: store the nickname, prepare the SMS record, then call saveContext,
     * so the SMS counts written just before are included in the same save. Any exception is logged
     * with the message id and swallowed, so the caller gets no signal of failure.
     */
    public void insertIntoDatabase() {
    	Log.d(LOG_TAG, "Start inserting message into database...");
    	
    	try {
            String fromId = getData().getSenderId();

            // Nicknames are taken only from incoming messages, and only when both a nick and a
            // sender id are present.
            if( getDirection() == MessageDirection.INCOMING ) {
                // for incoming nick, we store it to nicks db
                NickElement nick = getMessageElement(MessageElementType.XMPP_NICK);
                if (nick != null && nick.getNick() != null && fromId != null) {
                    ManagedObjectFactory.NicknameQuery.setNickname(fromId, nick.getNick());
                }
            }

            // The SMS companion record is only touched for sms content.
            if (getContentType() == MessageContentType.sms) {
            	prepareSmsMessage();
            }
            
            managedObjectContext.saveContext();

        } catch (Exception e) {
        	
            Log.e(LOG_TAG, "Failed to insert message to database:" + getMessageId(), e);
        }
        Log.d(LOG_TAG, "Message insertion done.");
    }
    
    public boolean isReceipt() {
        return this.isReceipt;
    }
    
    private void prepareSmsMessage() {
        Log.d(LOG_TAG, "Prepare SMS message");
        // getSmsMessage finds or creates the SMS record through loadSMSMessage.
        DBSmsMessage smsMessage = getSmsMessage();
        if (smsMessage == null) {
            Log.wtf(LOG_TAG, "SMS message cannot create SMS data?!");
            return;
        }

        //Set cost
        String content = getBody();
        // StringUtils.parseName takes the local part of the recipient id, before the '@', and that
        // part is parsed as a phone number.
        Phonenumber.PhoneNumber number = PhoneNumberParser.parsePhoneNumber(StringUtils.parseName(getTo()));

        int count = 0;
        // When the number can't be parsed, the segment count stays 0.
        if (number == null) {
            Log.wtf(LOG_TAG, "How come the phone number is null!!");
        } else {
            // The number's region selects the character limits used to split the body into SMS
            // segments.
            String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(number);
            count = ElvavoDatabase.SmsCharLimits.getSmsSegmentCount(regionCode, content);
        }
        // Cost and success count are reset to zero here; only the segment count is computed.
        smsMessage.setSmsCost(0.0);
        smsMessage.setSmsCount(count);
        smsMessage.setSmsSuccessCount(0);
    }
    
    private void removeExtension(PacketExtension extension) {
		extensions.remove(extension);
	}
	
	void setChatGroup(ChatGroup chatGroup) {
		this.chatGroup = chatGroup;
	}
	
	protected boolean loadMediaItem() {
    	// Lazy load: the lookup runs only while no item is cached, and later calls reuse the
    	// cached one. Non-media types never query and return false.
    	if (mDbMediaItem == null && getContentType().isMediaType()) {
    		mDbMediaItem = ManagedObjectFactory.MediaItemQuery.findOrCreateMediaItem(getData(), true, managedObjectContext);
    	}
    	
    	return mDbMediaItem != null;
	}
	
	protected boolean loadSMSMessage() {
    	// Same lazy pattern for the SMS record. It reads the data field directly, so setData must
    	// have been called.
    	if (mDbSmsMessage == null && data.getContentType() == MessageContentType.sms) {
    		mDbSmsMessage = ManagedObjectFactory.SmsMessageQuery.findOrCreateSmsMessage(getData(), true, managedObjectContext);
    	}
    	
    	return mDbSmsMessage != null;
	}
	
	void setChatMembers(Set chatMembers) {
		this.chatMembers = chatMembers;
	}
	
    void setCustomJoined(CustomJoinedExtension customJoined) {
		this.customJoined = customJoined;
	}

    public boolean needSaveAsLastMessage() {
    	// Push messages never qualify. Any other message qualifies if it is a control message or a
    	// call, or if it has a body or any embedded payload. For example, a text message with a
    	// null body and no embedded elements returns false.
    	return getContentType() != MessageContentType.push
    			&& (getContentType().isControlMessage()
    					|| getContentType() == MessageContentType.call
    		    		|| getBody() != null
    		    		|| getEmbeddedData() != null
    		    		|| getEmbeddedFile() != null
    		    		|| getEmbeddedResource() != null);
    }

    void setInquiryTerminated(InquiryTerminatedElement inquiryTerminated) {
		this.inquiryTerminated = inquiryTerminated;
	}

    void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

    void setError(XMPPError error) {
		this.error = error;
	}
	
    public void setBody(String body) {
		getData().setContent(body);
	}
    
	public void setContentType(MessageContentType contentType) {
		getData().setContentType(contentType);
	}

	@Override
	public void setCustomTimeout(long customTimeOut) {
		this.customTimeout = customTimeOut;
	}
	
	public void setData(ChatMessageRecord data) {
		this.data = data;
		
		// Registers the record with the context that insertIntoDatabase later saves.
		managedObjectContext.addManagedObject(data);
	}
	
	public void setDeliveryTs(String deliveryTs) {
        this.deliveryTs = deliveryTs;
    }
	
	public void setDisplayedTs(String displayedTs) {
        this.displayedTs = displayedTs; 
    }
	
	public void setEmbeddedData(EmbeddedData embeddedData) {
		// don't forget to remove the extension with same name first
		EmbeddedData oldEmbeddedData = getMessageElement(MessageElementType.EMBEDDED_DATA);
		
		// Removing the old element first keeps exactly one EMBEDDED_DATA. addExtension appends at
		// the end, and the first-match lookup would otherwise keep returning the old element.
		if (oldEmbeddedData != null) {
		    removeExtension(oldEmbeddedData);
		}

        addExtension(embeddedData);

        // Copies the element into the media item, serialized with the shared ObjectMapper. Only
        // media content types have an item to update.
        MediaItem mediaItem = getMediaData();
        if (mediaItem != null) {
        	mediaItem.setEmbeddedData(embeddedData, objectMapper);
        }
    }

    public void setEmbeddedFile(EmbeddedFile embeddedFile) {
		EmbeddedFile oldEmbeddedFile = getMessageElement(MessageElementType.EMBEDDED_FILE);
		
		// Same replacement as setEmbeddedData, so the first-match lookup finds the new file
		// element.
		if (oldEmbeddedFile != null) {
			removeExtension(oldEmbeddedFile);
		}

		addExtension(embeddedFile);

        MediaItem mediaItem = getMediaData();
        if (mediaItem != null) {
        	mediaItem.setEmbeddedFile(embeddedFile, objectMapper);
        }
	}

	public void setEmbeddedResources(EmbeddedResource embeddedResources) {
		EmbeddedResource oldEmbeddedResource = getMessageElement(MessageElementType.EMBEDDED_RESOURCE);
		
		// Same replacement for the embedded resource, then the same copy into the media item.
		if (oldEmbeddedResource != null) {
			removeExtension(oldEmbeddedResource);
		}

		addExtension(embeddedResources);
		
		MediaItem mediaItem = getMediaData();
		if (mediaItem != null) {
			mediaItem.setEmbeddedResource(embeddedResources, objectMapper);
		}
	}
	
	public void setFrom(String value) {
        getData().setSenderId(value);
	}
	
	public void setIsReceipt(boolean val) {
        this.isReceipt = val;
    }
	
	public void setLocalPathForMedia(String localPath) {
		// Messages that aren't media types ignore the path without any error.
		if (loadMediaItem()) {
			mDbMediaItem.setFileLocalPath(localPath);
			
			// Registers the changed media item with the context so that the next save includes it.
			managedObjectContext.addManagedObject(mDbMediaItem);
		}
	}

    public void setLocation(double latitude, double longitude) {
        // Sets both the element and the record coordinates, so getLocation and
        // getGeoLatitude/getGeoLongitude agree after one call. A second call appends another
        // element, while the record holds only the newest values.
        GeolocExtension location = new GeolocExtension(latitude, longitude);

        this.addMessageElement(location);

        getData().setLatitude(latitude);
        getData().setLongitude(longitude);
    }
    
    public void setNotification(NotificationContent notification) {
        this.notification = notification;
    }

	public void setRecipientRead(boolean isRecipientRead) {
		getData().setRecipientRead(isRecipientRead);
	}
	
	public void setShouldProcessMedia(boolean shouldProcess) {
		if (loadMediaItem()) {
			mDbMediaItem.setShouldProcessFile(shouldProcess);

			managedObjectContext.addManagedObject(mDbMediaItem);
		}
	}
	
	public void setStatus(MessageStatus status) {
		// Needs data set and a non-null status. The new value is stored only when compareTo
		// returns a positive result; for example, an equal status gives 0 and leaves the record
		// untouched.
		int compareStatus = status.compareTo(data.getStatus());

		if (compareStatus > 0) {
			// Only move the status forward, never back.
			data.setStatus(status);
		}
	}

	public void setSubject(String value) {
		this.subject = value;
	}

	public void setTo(String value) {
        getData().setRecipientId(value);
	}

	public void setVersion(long version) {
    	this.version = version;
    }
	
	public boolean shouldProcessMedia() {
		// Returns false for messages that aren't media types, without looking up any record.
		if (loadMediaItem()) {
			return mDbMediaItem.shouldProcessFile();
		}

		return false;
	}
	
	/**
	 * Each state carries the chat-state element type that addChatState turns into an element
	 * through createElement.
	 */
	public enum MessageState {

        ACTIVE(MessageElementType.CHATSTATES_ACTIVE),
        COMPOSING(MessageElementType.CHATSTATES_COMPOSING),
        PAUSE(MessageElementType.CHATSTATES_PAUSED),
        INACTIVE(MessageElementType.CHATSTATES_INACTIVE),
        GONE(MessageElementType.CHATSTATES_GONE);
        protected MessageElementType elementType;

        MessageState(MessageElementType elementType) {
            this.elementType = elementType;
        }

        /***
         * 返回element类型
         * @return element类型
         */
        public MessageElementType getElementType() {
            return elementType;
        }
	}
}

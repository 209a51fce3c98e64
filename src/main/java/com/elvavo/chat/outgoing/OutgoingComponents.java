/*
 * Declares the shared services the outgoing message path draws on, plus factory methods that build
 * senders for a room. Getters hand out shared objects, and the create methods take an OutgoingRoom
 * and return a sender tied to it. createDispatcher returns the CompositeSender, which itself calls
 * createFileSender, createEphemeralSender and createSimpleSender on the same components.
 */
package com.elvavo.chat.outgoing;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.chat.message.CompositeContentTypeResolver;
import com.elvavo.chat.message.ElvavoMessageBuilder;
import com.elvavo.chat.outgoing.ephemeral.EphemeralMessageSender;
import com.elvavo.chat.outgoing.file.FileFactory2;
import com.elvavo.chat.outgoing.file.FileMessageSender;
import com.elvavo.chat.outgoing.file.MediaLimits;
import com.elvavo.chat.outgoing.simple.SimpleMessageSender;
import com.elvavo.chat.outgoing.util.ChatFileFactory;
import com.elvavo.chat.outgoing.util.DatabaseLookup;
import com.elvavo.chat.outgoing.util.FileSenderSelector;
import com.elvavo.chat.outgoing.util.MessageDeliverer;
import com.elvavo.chat.outgoing.util.MimeTypeResolver;
import com.elvavo.chat.outgoing.util.SendMessageDbManager;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.filetransfer.FileUpload;
import com.elvavo.filetransfer.M800ImageCacheManager;
import com.elvavo.filetransfer.M800MessageFileManager;
import com.elvavo.utils.LogSink;
import com.elvavo.utils.M800BitmapHelper;
import com.elvavo.utils.TaskExecutor;

import java.util.concurrent.Executor;

public interface OutgoingComponents {

	ElvavoMessageBuilder getMessageBuilder();

	DatabaseLookup getMessageQueue();

	SendMessageDbManager getDbManager();

	MessageDeliverer getRoomUtil();

	/**
	 * OutgoingComponentsImpl returns a new sender per call and passes itself as that sender's
	 * components.
	 */
	SimpleMessageSender createSimpleSender(OutgoingRoom room);

	FileMessageSender createFileSender(OutgoingRoom room);

	ManagedObjectContext getManagedObjectContext();

	TaskExecutor getSessionInfo();

	MessageDeliverer.ReceiptListener getRoomListener();

	LogSink getAppConfig();

	ChatFileFactory getTaskTracker();

	MimeTypeResolver getRetryPolicy();

	FileSenderSelector getUploadCoordinator();

	M800BitmapHelper getBitmapHelper();

	/**
	 * Supplies the fallback MIME type, cache time and temp id for content that omits them.
	 */
	ContentDefaults getContentDefaults();

	MediaLimits getFileResolver();

	M800MessageFileManager getMessageFileManager();

	FileUpload getFileUpload();

	M800ImageCacheManager getImageCacheManager();

	/**
	 * In OutgoingComponentsImpl, sends and callbacks each get their own single-thread executor.
	 */
	Executor getSendExecutor();

	Executor getCallbackExecutor();

	EphemeralMessageSender createEphemeralSender(OutgoingRoom room);

	CompositeContentTypeResolver getMessageIdGenerator();

	/**
	 * A CompositeSender built here gets its three inner senders from this same object.
	 */
	CompositeSender createDispatcher(OutgoingRoom room);

	FileFactory2 getFileProgressTracker();

	ObjectMapper getObjectMapper();
}

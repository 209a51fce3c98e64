/*
 * Gathers, once per instance, every dependency the outgoing senders need and hands the same
 * objects out through its getters. Most come from ChatRoomDependencies, the MediaLimits and
 * ContentDefaults come from ChatComponents, and three managers come from getInstance accessors.
 * The rest, including the preview generators behind the FileSenderSelector and two executors, are
 * created here. Each create method passes this object to the new sender, so all senders made for a
 * room, including the three inside a CompositeSender, share these instances.
 */
package com.elvavo.chat.outgoing;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.chat.ChatComponents;
import com.elvavo.chat.message.CompositeContentTypeResolver;
import com.elvavo.chat.message.ElvavoMessageBuilder;
import com.elvavo.chat.outgoing.ephemeral.EphemeralMessageSender;
import com.elvavo.chat.outgoing.file.FileFactory2;
import com.elvavo.chat.outgoing.file.FileMessageSender;
import com.elvavo.chat.outgoing.file.FilePreviewGenerator;
import com.elvavo.chat.outgoing.file.MediaLimits;
import com.elvavo.chat.outgoing.file.NullPreviewGenerator;
import com.elvavo.chat.outgoing.file.SampledImagePreviewGenerator;
import com.elvavo.chat.outgoing.file.VideoPreviewGenerator;
import com.elvavo.chat.outgoing.simple.SimpleMessageSender;
import com.elvavo.chat.outgoing.util.ChatFileFactory;
import com.elvavo.chat.outgoing.util.DatabaseLookup;
import com.elvavo.chat.outgoing.util.FileSenderSelector;
import com.elvavo.chat.outgoing.util.MessageDeliverer;
import com.elvavo.chat.outgoing.util.MimeTypeResolver;
import com.elvavo.chat.outgoing.util.SendMessageDbManager;
import com.elvavo.chat.room.ChatRoomDependencies;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.filetransfer.FileUpload;
import com.elvavo.filetransfer.M800ImageCacheManager;
import com.elvavo.filetransfer.M800MessageFileManager;
import com.elvavo.filetransfer.MediaTypeClassifier;
import com.elvavo.utils.LogSink;
import com.elvavo.utils.M800BitmapHelper;
import com.elvavo.utils.TaskExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Grants access to the objects necessary for proper send operation.
 */
public class OutgoingComponentsImpl implements OutgoingComponents {
	/**
	 * Every field is assigned once in the constructor and not reassigned anywhere in this class.
	 */
	private TaskExecutor sessionInfo;

	private ElvavoMessageBuilder messageBuilder;
	private SendMessageDbManager dbManager;

	private MessageDeliverer roomUtil;
	private MessageDeliverer.ReceiptListener roomListener;

	private ManagedObjectContext managedContext;
	private DatabaseLookup messageQueue;
	
	private LogSink appConfig;
	private ChatFileFactory taskTracker;
	private MimeTypeResolver retryPolicy;
	private M800BitmapHelper bitmapHelper;
	private M800ImageCacheManager imageCacheManager;
	private MediaLimits fileResolver;
	private CompositeContentTypeResolver messageIdGenerator;
	private FileSenderSelector uploadCoordinator;
	private FileUpload fileUpload;
	private ContentDefaults contentDefaults;
	private M800MessageFileManager messageFileManager;
	private Executor sendExecutor;
	private Executor callbackExecutor;
	private FileFactory2 fileProgressTracker;
	private ObjectMapper objectMapper;

	public OutgoingComponentsImpl(final ChatRoomDependencies chatRoomDeps,
			final ChatComponents chatDeps) {

		this.sessionInfo = chatRoomDeps.getExecutor();

		this.messageBuilder = chatRoomDeps.getMessageBuilder();
		this.dbManager = chatRoomDeps.getDbManager();

		this.roomUtil = chatRoomDeps.getMessageDeliverer();
		this.roomListener = chatRoomDeps.getReceiptListener();

		this.managedContext = chatRoomDeps.getManagedObjectContext();
		this.messageQueue = chatRoomDeps.getDatabaseLookup();

		this.appConfig = chatRoomDeps.getLogSink();

		this.taskTracker = new ChatFileFactory();
		this.retryPolicy = new MimeTypeResolver();
		// Built after appConfig is assigned, because the helper takes it as its constructor
		// argument.
		this.bitmapHelper = new M800BitmapHelper(appConfig);
		// Taken from getInstance rather than from the dependency objects, as are
		// messageIdGenerator and messageFileManager.
		this.imageCacheManager = M800ImageCacheManager.getInstance();
		// fileResolver and contentDefaults are the only fields taken from ChatComponents.
		this.fileResolver = chatDeps.getFileSender();
		this.messageIdGenerator = CompositeContentTypeResolver.getInstance();

		// The four preview generators share the same tracker, cache, bitmap helper and limits, so
		// those fields must be set before this point.
		final SampledImagePreviewGenerator sampledImagePreviewGenerator =
				new SampledImagePreviewGenerator(taskTracker, imageCacheManager,
						bitmapHelper, fileResolver);
		final FilePreviewGenerator filePreviewGenerator =
				new FilePreviewGenerator(taskTracker, imageCacheManager,
						bitmapHelper, fileResolver);
		final VideoPreviewGenerator videoPreviewGenerator =
				new VideoPreviewGenerator(taskTracker, imageCacheManager,
						bitmapHelper, fileResolver);
		final NullPreviewGenerator nullPreviewGenerator =
				new NullPreviewGenerator(taskTracker, imageCacheManager,
						bitmapHelper, fileResolver);

		// The selector receives the generators in the order sampled image, video, file, null,
		// together with a MediaTypeClassifier. Since the generators are locals, they are reachable
		// only through it.
		this.uploadCoordinator = new FileSenderSelector(
				sampledImagePreviewGenerator, videoPreviewGenerator,
				filePreviewGenerator, nullPreviewGenerator,
				new MediaTypeClassifier());

		this.fileUpload = chatRoomDeps.getFileUpload();
		this.contentDefaults = chatDeps.getOutgoingSender();
		this.messageFileManager = M800MessageFileManager.getInstance();
		// Each instance owns two separate single-thread executors, so sends run one at a time in
		// submission order and callbacks run on a different thread from sends.
		this.sendExecutor = Executors.newSingleThreadExecutor();
		this.callbackExecutor = Executors.newSingleThreadExecutor();
		this.fileProgressTracker = new FileFactory2();
		this.objectMapper = chatRoomDeps.getObjectMapper();
	}

	/**
	 * Returns the context supplied by ChatRoomDependencies, shared by every sender built from this
	 * object.
	 */
	@Override
	public ManagedObjectContext getManagedObjectContext() {
		return managedContext;
	}

	@Override
	public FileUpload getFileUpload() {
		return fileUpload;
	}

	@Override
	public ElvavoMessageBuilder getMessageBuilder() {
		return this.messageBuilder;
	}

	@Override
	public SendMessageDbManager getDbManager() {
		return this.dbManager;
	}

	@Override
	public MessageDeliverer getRoomUtil() {
		return this.roomUtil;
	}

	@Override
	public TaskExecutor getSessionInfo() {
		return this.sessionInfo;
	}

	@Override
	public MessageDeliverer.ReceiptListener getRoomListener() {
		return this.roomListener;
	}

	@Override
	public LogSink getAppConfig() {
		return appConfig;
	}

	@Override
	public ChatFileFactory getTaskTracker() {
		return taskTracker;
	}

	@Override
	public MimeTypeResolver getRetryPolicy() {
		return retryPolicy;
	}

	/**
	 * Returns the FileSenderSelector that wraps the preview generators built in the constructor.
	 */
	@Override
	public FileSenderSelector getUploadCoordinator() {
		return uploadCoordinator;
	}

	@Override
	public M800BitmapHelper getBitmapHelper() {
		return bitmapHelper;
	}

	/**
	 * The defaults object comes from ChatComponents, not from ChatRoomDependencies.
	 */
	@Override
	public ContentDefaults getContentDefaults() {
		return contentDefaults;
	}

	@Override
	public MediaLimits getFileResolver() {
		return fileResolver;
	}

	@Override
	public M800MessageFileManager getMessageFileManager() {
		return messageFileManager;
	}

	@Override
	public M800ImageCacheManager getImageCacheManager() {
		return imageCacheManager;
	}

	/**
	 * The same executor is returned on every call, which keeps all sends made through these
	 * components on one thread.
	 */
	@Override
	public Executor getSendExecutor() {
		return sendExecutor;
	}

	/**
	 * Separate from the send executor, so callback tasks do not queue behind send tasks.
	 */
	@Override
	public Executor getCallbackExecutor() {
		return callbackExecutor;
	}

	@Override
	public CompositeContentTypeResolver getMessageIdGenerator() {
		return messageIdGenerator;
	}

	@Override
	public FileFactory2 getFileProgressTracker() {
		return fileProgressTracker;
	}

	@Override
	public DatabaseLookup getMessageQueue() {
		return messageQueue;
	};

	@Override
	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	/**
	 * Each create method builds a new sender on every call; none are cached here.
	 */
	@Override
	public SimpleMessageSender createSimpleSender(final OutgoingRoom room) {
		return new SimpleMessageSender(room, this);
	}

	@Override
	public FileMessageSender createFileSender(final OutgoingRoom room) {
		return new FileMessageSender(room, this);
	}

	@Override
	public EphemeralMessageSender createEphemeralSender(final OutgoingRoom room){
		return new EphemeralMessageSender(room, this);
	}

	/**
	 * The dispatcher calls back into createFileSender, createEphemeralSender and
	 * createSimpleSender, so it gets three fresh senders for the room.
	 */
	@Override
	public CompositeSender createDispatcher(final OutgoingRoom room) {
		return new CompositeSender(room, this);
	}
}

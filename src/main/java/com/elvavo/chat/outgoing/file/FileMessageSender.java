/*
 * Sends a chat message that carries a file. prepareToDeliver checks the local file, may run it
 * through the first matching processor from the file manager, and enforces the size limit. It then
 * uploads the file and writes the returned URL, file id and expiry into the message's embedded
 * file before saving. Processing and upload each run as a FutureTask on their own executor while
 * the caller blocks on the result, and uploadFile itself waits on a latch for the upload listener.
 * A shared map of per-message AtomicBoolean flags tracks uploads in flight and lets a set flag
 * cancel one.
 */
package com.elvavo.chat.outgoing.file;

import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.IM800Message.MessageContentType;
import com.elvavo.chat.message.IM800Message.MessageDirection;
import com.elvavo.chat.message.IM800Message.MessageStatus;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.OutgoingComponents;
import com.elvavo.chat.outgoing.OutgoingRoom;
import com.elvavo.chat.outgoing.OutgoingSender;
import com.elvavo.chat.outgoing.exception.M800ProcessFileException;
import com.elvavo.chat.outgoing.simple.SimpleMessageSender;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.filetransfer.FileServer;
import com.elvavo.filetransfer.FileUpload;
import com.elvavo.filetransfer.M800MessageFileManager;
import com.elvavo.filetransfer.M800MessageFileTransferListener;
import com.elvavo.filetransfer.UploadListener;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ClockOffset;
import com.elvavo.utils.M800BitmapHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class FileMessageSender extends SimpleMessageSender implements OutgoingSender {

	private static final String TAG = "d";

	/**
	 * Selects this sender by content type; canHandle below selects it by whether a message already
	 * has an embedded file.
	 */
	@Override
	public boolean supportsContent(MessageContent content) {
		return content instanceof M800FileContent;
	}

	/**
	 * Receives the processing phase only, not the upload: started before a processor runs, then
	 * either completed or failed.
	 */
	public interface FileTransferStatusListener {
        public void onProcessingStarted(String userId, String messageId);

        public void onProcessingCompleted(String userId, String messageId);

        public void onProcessingFailed(String userId, String messageId);

        /**
         * No-op default, so statusListener can be called without a null check until
         * setStatusListener replaces it.
         */
        static final FileTransferStatusListener NONE = new FileTransferStatusListener() {
            @Override
            public void onProcessingStarted(String userId, String messageId) {

            }

            @Override
            public void onProcessingCompleted(String userId, String messageId) {

            }

            @Override
            public void onProcessingFailed(String userId, String messageId) {

            }
        };
    }

    private M800MessageFileTransferListener transferListener;
    /**
     * Keyed by message id; an entry exists from the upload's first onSent until it finishes or
     * fails, and a true flag asks notifyProgress to cancel it.
     */
    private Map<String, AtomicBoolean> activeUploads;
	private FileTransferStatusListener statusListener = FileTransferStatusListener.NONE;
    private M800BitmapHelper bitmapHelper;
    private FileUpload fileUpload;
	private Executor processExecutor;
    private Executor uploadExecutor;
    private MediaLimits config;
    private M800MessageFileManager fileManager;
    private FileFactory2 fileResolver;
    /**
     * Stays false while the file is checked and processed, and is set just before the upload. It
     * decides which failure status markDeliveryFailed records, and is reset at the start of each
     * prepareToDeliver.
     */
    private volatile boolean deliveryStarted = false;

    /**
     * Reloads the stored copy by id and updates only that copy; if no row exists, nothing is
     * saved. The status depends on whether prepareToDeliver had reached the upload stage.
     */
    @Override
    protected void markDeliveryFailed(ElvavoMessage message) {
        ElvavoMessage dbMessage = messageBuilder.loadMessage(message.getMessageId());
        if (dbMessage != null) {
            MessageStatus status = deliveryStarted ?
                                    MessageStatus.OUTGOING_DELIVERY_FAILED :
                                    MessageStatus.OUTGOING_PROCESSING_FAILED;
            dbMessage.setStatus(status);
            dbManager.saveMessageData(dbMessage);
        }
    }

    /**
     * Carries the server's download URL and the extra parameters from onComplete, which
     * attachUploadedFile reads "fileId" and "expires" from.
     */
    private static class UploadResult {
        String url;
        Map params;

        public UploadResult(String url, Map params) {
            this.url = url;
            this.params = params;
        }
    }

    /**
     * The field names do not match the getters that fill them: config is the MediaLimits used for
     * the size check, and fileResolver is the FileFactory2 that turns the stored local path into a
     * File.
     */
    public FileMessageSender(OutgoingRoom room, OutgoingComponents components) {
		super(room, components);
        bitmapHelper = components.getBitmapHelper();
        fileUpload = components.getFileUpload();
        config = components.getFileResolver();
        fileManager = components.getMessageFileManager();
        processExecutor = components.getSendExecutor();
        uploadExecutor = components.getCallbackExecutor();
        fileResolver = components.getFileProgressTracker();
	}

	@Override
	public boolean canHandle(ElvavoMessage message) {
		return  message.getEmbeddedFile() != null;
	}

    /**
     * False both when no map has been set and when the message has no entry, so callers can call
     * get on the entry only after this returns true.
     */
    private boolean isUploading(String messageId) {
        return activeUploads != null && activeUploads.get(messageId) != null;
    }

    /**
     * Turns the callback-based fileUpload.upload into a blocking call. It waits on a one-count
     * latch that onComplete or onError releases, then throws the stored error or returns the
     * stored result. It runs on the upload executor through UploadTask, so a thrown exception
     * reaches prepareToDeliver wrapped in an ExecutionException.
     */
    private UploadResult uploadFile(final String messageId, final M800Source source, final IM800Message.MessageContentType contentType)
            throws PrepareDeliverMessageException {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Exception> errorRef = new AtomicReference<Exception>(null);
        final AtomicReference<UploadResult> resultRef = new AtomicReference<UploadResult>(null);

        UploadListener listener = new UploadListener() {

            @Override
            public void onSent(M800Source source, long total) {
                notifyStarted(messageId, source, total);
            }

            @Override
            public void onProgress(long uploaded) {
                notifyProgress(messageId, uploaded, source.getLength(), source.getPath());
            }

            @Override
            public void onComplete(int code, String fileUrl, M800Source source, Map params) {
                logMessage(TAG, "download url:" + fileUrl);

                // An entry removed by the time the upload completes counts as cancelled, so the
                // URL is dropped and the upload is reported as failed with FILE_UPLOAD_CANCELLED.
                if (activeUploads.containsKey(messageId)) {
                    resultRef.set(new UploadResult(fileUrl, params));
                    notifyFinished(messageId, code, fileUrl, source);
                } else {
                    ElvavoError error = ElvavoError.FILE_UPLOAD_CANCELLED;
                    errorRef.set(new PrepareDeliverMessageException(error.getDescription()));
                    notifyFailed(messageId, error.code(), source);
                }

                latch.countDown();
            }

            @Override
            public void onError(int errorCode, M800Source source) {
                errorRef.set(new PrepareDeliverMessageException("Error code:" + errorCode));
                notifyFailed(messageId, errorCode, source);

                latch.countDown();
            }

        };

        // Without an uploader, the failure goes through the same onError path, which removes the
        // map entry and notifies the listener, before throwing at once; the latch is never waited
        // on.
        if (fileUpload == null) {
            listener.onError(ElvavoError.NOT_CONNECTED_SERVER.code(), source);
            throw new PrepareDeliverMessageException();
        }

        FileServer.Store serverStore = getStore(contentType);
        String sessionId = null;
        String jidName = null;

        // Picks the upload target by chat type: custom chats use the message store's database
        // name, group chats pass the sender id as session id with no jid, and every other type
        // uses the room jid.
        switch (request.getChatType()) {
            case CUSTOM:
                jidName = messageStore.getDatabaseName();
                break;
            case GROUP:
                sessionId = getSenderId();
                break;
            default:
                jidName = request.getRoomJid();
        }

        fileUpload.upload(source, jidName, sessionId, true, contentType, serverStore, listener);

        try {
            // Blocks until a callback counts the latch down; if the upload never calls back, this
            // thread stays here.
            latch.await();
        } catch (InterruptedException e) {
            throw new PrepareDeliverMessageException(e);
        }

        // onError and a cancelled onComplete both store a PrepareDeliverMessageException, so this
        // cast holds for every error set in this method.
        if (errorRef.get() != null) {
            throw (PrepareDeliverMessageException) errorRef.get();
        }

        return resultRef.get();
    }

    /**
     * Only video content goes to the video store; every other content type, including images, goes
     * to the general files store.
     */
    private FileServer.Store getStore(IM800Message.MessageContentType contentType) {
        return (IM800Message.MessageContentType.video == contentType) ?
                FileServer.Store.video : FileServer.Store.files;
    }

    /**
     * A new formatter is built on each call, in GMT with a pattern of two-digit day, short month
     * name, four-digit year, 24-hour time and zone name; the month name follows the default
     * locale.
     */
    private String formatDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.setTimeZone(new SimpleTimeZone(0, "GMT"));
        formatter.applyPattern("dd MMM yyyy HH:mm:ss z");
        return formatter.format(date);
    }

    /**
     * Removes the entry on the calling thread before posting, so a later onComplete for the same
     * id sees it gone. The listener itself is called on the main thread.
     */
    private void notifyFailed(final String messageId, final int errorCode, final M800Source source) {
        if (activeUploads != null) {
            activeUploads.remove(messageId);
        }

        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (transferListener != null) {
                    transferListener.transferFailed(getSenderId(), messageId,
                            errorCode, source.getPath(), MessageDirection.OUTGOING);
                }
            }
        });
    }

    /**
     * Like notifyFailed, but reports the download URL; the entry is removed first, so progress
     * posts still queued are dropped.
     */
    private void notifyFinished(final String messageId, final int errorCode, final String fileUrl, final M800Source source) {
        if (activeUploads != null) {
            activeUploads.remove(messageId);
        }

        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (transferListener != null) {
                    transferListener.transferFinished(getSenderId(), messageId,
                            errorCode, fileUrl, source.getPath(), MessageDirection.OUTGOING);
                }
            }
        });
    }

    /**
     * Runs on the uploader's callback. A set cancel flag stops the upload by path and skips the
     * progress report.
     */
    private void notifyProgress(final String messageId, final long uploaded, final long total, String path) {
        if (isUploading(messageId) && activeUploads.get(messageId).get()) {
            fileUpload.cancelUpload(path);
            return;
        }

        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because the upload may have finished, failed
                // or been cancelled between posting and running.
                AtomicBoolean cancelFlag = activeUploads != null ? activeUploads.get(messageId) : null;
                if (cancelFlag != null && !cancelFlag.get()) {
                    if (transferListener != null) {
                        transferListener.transferred(getSenderId(), messageId,
                                uploaded, total, MessageDirection.OUTGOING);
                    }
                }
            }
        });

    }

    /**
     * Creates the entry that isUploading, onComplete and the progress checks look for, with its
     * cancel flag initially false.
     */
    private void notifyStarted(final String messageId, final M800Source source, final long total) {
        // Marked Upload start for sequence check
        activeUploads.put(messageId, new AtomicBoolean());

        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (transferListener != null) {
                    transferListener.transferStarted(getSenderId(), messageId,
                            source.getPath(), total, MessageDirection.OUTGOING);
                }
            }
        });

    }

	/**
	 * params must hold "fileId" and "expires" as strings. The same file id becomes the thumbnail
	 * cid and the embedded data cid. uploadDate is the time taken just before the upload.
	 */
	private void attachUploadedFile(Date uploadDate, M800Source file, String mediaUrl, Map params, ElvavoMessage message) {
		// Both values are cast straight to String, so the upload parameters must map these keys to
		// strings.
		String cid = (String) params.get("fileId");
		String expires = (String) params.get("expires");

		EmbeddedFile embeddedFile = message.getEmbeddedFile();

		// A message with no embedded file gets a new one here, although canHandle only accepts
		// messages that already have one.
		if (embeddedFile == null) {
			embeddedFile = new EmbeddedFile();
		}

		embeddedFile.setName(file.getName());
		embeddedFile.setThumbnailCid(cid);
		embeddedFile.setSize(file.getLength());
		embeddedFile.setDate(formatDate(uploadDate));
		embeddedFile.setExpiration(expires);
		embeddedFile.setUrl(mediaUrl);

		logMessage(TAG, "image url:" + mediaUrl);
		logMessage(TAG, "embeddedFile:" + embeddedFile.toXML());

		message.setEmbeddedFile(embeddedFile);
		EmbeddedData embeddedData = message.getEmbeddedData();
		// Existing embedded data takes the same file id as cid; when there is none, the message
		// keeps a null value.
		if (embeddedData != null) {
			embeddedData.setCid(cid);
		}
		message.setEmbeddedData(embeddedData);
	}

	/**
	 * The status a message holds while this sender handles it, before it moves to delivering just
	 * ahead of the upload.
	 */
	@Override
	protected MessageStatus getDeliveringStatus() {
		return MessageStatus.OUTGOING_PROCESSING;
	}

    @Override
	protected void prepareToDeliver(ElvavoMessage message, MessageStatus lastDeliverStatus) throws PrepareDeliverMessageException {
		// deliveryStarted is cleared after the parent's preparation, so a failure from that point
		// until the size check passes is recorded as a processing failure.
		super.prepareToDeliver(message, lastDeliverStatus);
        deliveryStarted = false;

        File file = fileResolver.createFile(message.getFileLocalPath());

        if (!file.exists() || !file.isFile()) {
            throw new PrepareDeliverMessageException("File not exists");
        }

        // Media processing
        File processedFile = null;
        M800OutgoingFileProcessor targetProcessor = null;
        String mimeType = message.getEmbeddedFile().getMimeType();

        // The first processor that accepts this message id, file and MIME type wins; later ones
        // are not asked.
        for (M800OutgoingFileProcessor processor : fileManager.getFileProcessors()) {
            if (processor.canProcessFile(message.getMessageId(), file, mimeType)) {
                targetProcessor = processor;
                break;
            }
        }

        // Set only when a processor produced a file it does not want kept. That file is then only
        // a temporary upload source, deleted after the upload or when the size check or upload
        // fails.
        boolean needRollback = false;

        // Skip processing if last status is processing failed
        if ( (lastDeliverStatus == null ||
                lastDeliverStatus == MessageStatus.OUTGOING_PROCESSING_FAILED) &&
                message.shouldProcessMedia() && targetProcessor != null) {

            // Sending process started
            statusListener.onProcessingStarted(getSenderId(), message.getMessageId());
            // Reached on a first attempt or a retry after a processing failure, and only if the
            // message asks for media processing and a processor matched. A retry after a delivery
            // failure reuses the stored path instead.
            FutureTask<File> task = new FutureTask(new ProcessTask(targetProcessor, message.getMessageId(), file ));

            processExecutor.execute(task);

            try {
                // Blocks until the processor finishes; an exception thrown by the processor
                // arrives wrapped in ExecutionException.
                processedFile = task.get();
            } catch (InterruptedException | ExecutionException e) {
                statusListener.onProcessingFailed(getSenderId(), message.getMessageId());
                throw new PrepareDeliverMessageException(e);
            }

            statusListener.onProcessingCompleted(getSenderId(), message.getMessageId());

            // A missing or non-regular result is not an error: the original file is uploaded
            // instead.
            if (processedFile != null && processedFile.exists() && processedFile.isFile()) {
                // Keeping the processed file points the message's local path at it, so a later
                // retry uploads it and skips processing.
                if (targetProcessor.shouldKeepProcessedFile()) {
                    // Replace download link with processed file
                    message.setLocalPathForMedia(processedFile.getPath());
                } else {
                    needRollback = true;
                }
            } else {
                // Processing file failed.
                processedFile = file;
            }
        } else {
            processedFile = file;
        }

        // Double check file size is small enough
        if (processedFile.length() > config.getMaxFileSize()) {
            // The limit applies to the file that will actually be uploaded, the processed one when
            // processing replaced it.
            deleteTemporaryFile(needRollback, processedFile, file);
            throw new PrepareDeliverMessageException("File too large to be uploaded");
        }

        // From here on a failure is recorded as a delivery failure, and the delivering status is
        // saved before the upload begins.
        deliveryStarted = true;

        message.getData().setStatus(MessageStatus.OUTGOING_DELIVERING);
        dbManager.saveMessageData(message);

        final M800Source source = new M800FileSource(processedFile);
        // Taken before the upload starts, so the embedded file's date is the start time, not the
        // completion time.
        Date date = new Date();

        // The task calls back into uploadFile on this sender, which blocks on its latch on the
        // upload executor while this thread blocks on get.
        FutureTask<UploadResult> task = new FutureTask<UploadResult>(
                new UploadTask(message.getMessageId(), source, message.getContentType(), this));

        uploadExecutor.execute(task);

        UploadResult uploadResult = null;
        try {
            uploadResult = task.get();
        } catch (InterruptedException | ExecutionException e) {
            deleteTemporaryFile(needRollback, processedFile, file);
            throw new PrepareDeliverMessageException(e);
        }

        // Reached only when the upload succeeded, so uploadResult is not null here.
        attachUploadedFile(date, source, uploadResult.url, uploadResult.params, message);

        // The path check makes sure the user's original file is never deleted. Deletion happens
        // after the upload, or when the size check or the upload fails.
        if (needRollback && !processedFile.getAbsolutePath().equals(file.getAbsolutePath())) {
            processedFile.delete();
        }

        dbManager.saveMediaData(message);
        // The message date is reset to the offset-corrected current time once the upload is done
        // and the media data is saved.
        message.getData().setDate(ClockOffset.getInstance().currentTime());
        dbManager.saveMessageData(message);

	}

	/**
	 * Wraps uploadFile as a Callable so it can run inside a FutureTask on the upload executor.
	 */
	private static class UploadTask implements Callable {

        private String messageId;
        private M800Source source;
        private MessageContentType contentType;
        private FileMessageSender sender;

        public UploadTask(String messageId, M800Source source, IM800Message.MessageContentType contentType,
                          FileMessageSender sender) {
            this.messageId = messageId;
            this.source = source;
            this.contentType = contentType;
            this.sender = sender;
        }

        public UploadResult upload() throws PrepareDeliverMessageException {
           return sender.uploadFile(messageId, source, contentType);
        }

        @Override
        public Object call() throws Exception {
            return upload();
        }
    }

	/**
	 * Wraps the processor call as a Callable so it can run inside a FutureTask; its exceptions
	 * surface through FutureTask.get.
	 */
	private static class ProcessTask implements Callable {

		private M800OutgoingFileProcessor processor;
		private String messageId;
		private File file;

		public ProcessTask(M800OutgoingFileProcessor processor, String messageId, File file) {
            this.processor = processor;
			this.messageId = messageId;
			this.file = file;
		}

        public File runProcessing() throws M800ProcessFileException {
            return processor.processFile(messageId,  file);
        }

        @Override
        public Object call() throws Exception {
            return runProcessing();
        }
    }

    /**
     * Deletes the processed file only when it is temporary and its path differs from the
     * original's.
     */
    private static void deleteTemporaryFile(boolean needRollback, File processedFile, File file) {
        if (needRollback && !processedFile.getAbsolutePath().equals(file.getAbsolutePath())) {
            processedFile.delete();
        }
    }

    public void setTransferListener(M800MessageFileTransferListener transferListener) {
        this.transferListener = transferListener;
    }

    public void setStatusListener(FileTransferStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * The map must be set before any upload starts, because the upload callbacks add, read and
     * remove entries in it without checking for null.
     */
    public void setActiveUploads(Map<String, AtomicBoolean> activeUploads) {
        this.activeUploads = activeUploads;
    }
}

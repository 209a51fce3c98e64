package com.elvavo.filetransfer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.elvavo.chat.ChatComponents;
import com.elvavo.chat.DefaultChatComponents;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.file.FileMessageSender;
import com.elvavo.chat.outgoing.file.M800FileSource;
import com.elvavo.chat.outgoing.file.M800OutgoingFileProcessor;
import com.elvavo.chat.outgoing.file.MediaLimits;
import com.elvavo.chat.outgoing.file.FilePreviewGenerator;
import com.elvavo.chat.outgoing.file.SampledImagePreviewGenerator;
import com.elvavo.chat.outgoing.file.VideoPreviewGenerator;
import com.elvavo.chat.outgoing.file.NullPreviewGenerator;
import com.elvavo.chat.outgoing.util.ChatFileFactory;
import com.elvavo.chat.outgoing.util.DatabaseLookup;
import com.elvavo.chat.outgoing.util.FileSenderSelector;
import com.elvavo.chat.outgoing.util.MimeTypeResolver;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.MediaItem;
import com.elvavo.foreground.M800ForegroundTaskManager;
import com.elvavo.utils.LogSink;
import com.elvavo.utils.M800BitmapHelper;
import com.elvavo.utils.TaskExecutor;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The file manager manages exchange (upload/download) of files in context of a message.
 *
 * Some of the key features include:
 * <ul>
 *     <li>Downloading message chatFile</li>
 *     <li>Getting message chatFile</li>
 *     <li>Getting thumbnail image for message chatFile</li>
 *     <li>Getting preview image for message chatFile</li>
 *     <li>Cancel downloading of file</li>
 * </ul>
 */
public class M800MessageFileManager {

    public static final String TASK_TYPE_UPLOAD = "com.elvavo.filetransfer.M800MessageFileManager.type_upload";
    public static final String TASK_TYPE_DOWNLOAD = "com.elvavo.filetransfer.M800MessageFileManager.type_download";
    public static final String EXTRA_TRANSFER_INFO = "com.elvavo.filetransfer.M800MessageFileManager.extra_task_info";

    public static final String DIRECTORY_FILE = "file";
    public static final String DIRECTORY_AUDIO = "audio";
    public static final String DIRECTORY_VIDEO = "video";
    public static final String DIRECTORY_IMAGE = "image";
    private static final String LOG_TAG = "M800MessageFileManager";

    //File processing
    private final List<M800OutgoingFileProcessor> fileProcessors = new CopyOnWriteArrayList<>();

    /**
     * One entry per message while its download counts as in progress. isDownloading reads this
     * map. The entry is removed on cancel, on completion and on error, after which downloadFile
     * starts a fresh task.
     */
    private final Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<>();
    /**
     * This map is handed to each sender in startListeningUploadEvents, so cancelFileUpload and
     * isUploading see the entries the senders keep.
     */
    private final Map<String, AtomicBoolean> uploadCancelFlags = new ConcurrentHashMap<>();
    private final ListenerBroadcaster listeners = new ListenerBroadcaster();

    private DatabaseLookup messageStore;
    private ManagedObjectContext objectContext;
    private M800ImageCacheManager imageCache;
    private MimeTypeResolver fileTypeHelper;
    private FileSenderSelector fileSourceResolver;
    private MediaLimits thumbnailConfig;
    private M800BitmapHelper bitmapHelper;
    private ObjectMapper objectMapper;
    private LogSink logger;
    private FileDownloader downloader;
    private TaskExecutor taskExecutor;
    private M800ForegroundTaskManager foregroundTaskManager;

    /**
     * Null until setDownloadDirectory is called. downloadFile refuses to run while it is null.
     */
    private File downloadDirectory;
    private ForegroundTaskListener foregroundListener;

    private static M800MessageFileManager sharedInstance;

    /**
     * Registering the foreground listener here means every manager has at least that listener from
     * the start, before any caller adds one.
     */
    private M800MessageFileManager(Dependencies deps) {
        this.messageStore = deps.getMessageStore();
        this.objectContext = deps.getObjectContext();
        this.imageCache = deps.getImageCache();
        this.fileTypeHelper = deps.getFileTypeHelper();
        this.fileSourceResolver = deps.getFileSourceResolver();
        this.thumbnailConfig = deps.getThumbnailConfig();
        this.bitmapHelper = deps.getBitmapHelper();
        this.objectMapper = deps.getObjectMapper();
        this.logger = deps.getLogger();
        this.downloader = deps.getDownloader();
        this.taskExecutor = deps.getTaskExecutor();
        this.foregroundTaskManager = deps.getForegroundTaskManager();

        registerForegroundListener();
    }

    /**
     * Returns null for content types without a folder. It also returns null when the folder cannot
     * be made or the path exists but is not a directory.
     */
    private File getDirectoryForType(IM800Message.MessageContentType messageType) {
        String directoryName;

        switch (messageType) {
            case video:
                directoryName = DIRECTORY_VIDEO;
                break;
            case audio:
                directoryName = DIRECTORY_AUDIO;
                break;
            case image:
                directoryName = DIRECTORY_IMAGE;
                break;
            case file:
                directoryName = DIRECTORY_FILE;
                break;
            default:
                directoryName = null;
        }

        File directory = null;

        if (directoryName != null) {
            directory = new File(downloadDirectory, directoryName);

            // The result of mkdirs is only logged. The check below decides, which also covers a
            // folder made by another thread in between.
            if (!directory.exists()) {
                boolean result = directory.mkdirs();
                logger.logDebug(LOG_TAG, "Build dir " + directory.getAbsolutePath() + ", result:" + result);
            }

            if (!directory.exists() || !directory.isDirectory()) {
                directory = null;
            }
        }

        return directory;
    }

    /**
     * The preview generator is chosen by the source's mime type. Each generator builds and caches
     * its own preview for the message.
     */
    private File getCacheFile(String messageId, M800Source source) {
        final String mimeType = this.fileTypeHelper.getMimeType(source);
        return this.fileSourceResolver.selectSender(mimeType).createPreviewFile(messageId, source);
    }

    /**
     * Looks only at the name buildFileName produces, so the download and this lookup must keep
     * building names the same way.
     */
    private File findDownloadedFile(String messageId, EmbeddedFile embeddedFile) {
        // While this message has an entry in downloadTasks, this always returns null, so callers
        // fall back to the recorded local path.
        if (isDownloading(messageId)) {
            //Message is already downloading, no others job finding the chatFile.
            return null;
        }

        ChatMessageRecord message = messageStore.getMessageRecord(messageId, objectContext);

        if (message == null) {
            //Something went wrong, message is null
            return null;
        }

        File file = null;

        File directory = getDirectoryForType(message.getContentType());
        file = new File(directory, buildFileName(messageId, embeddedFile.getMimeType(), embeddedFile.getName()));

        if (file == null || !file.exists() || !file.isFile()) {
            //File does not exist or is not a file, there is nothing for us to do here...
            return null;
        }

        return file;
    }

    /**
     * Runs on the executor thread. A file already on disk, or a recorded path, is returned without
     * network access.
     */
    private File downloadToFile(String messageId, AtomicBoolean cancelFlag) {
        // Inside a running download the message's entry exists, so only a recorded local path can
        // short-circuit here.
        File file = getLocalFile(messageId);

        if (file != null) {
            return file;
        }

        ChatMessageRecord message = messageStore.getMessageRecord(messageId, objectContext);
        MediaItem media = messageStore.getMediaRecord(messageId, objectContext);
        EmbeddedFile embeddedFile = media.getEmbeddedFile(objectMapper);

        // With no URL there is nothing to fetch. Failure is reported with -1 as the type, and the
        // task entry is removed so a later downloadFile call can retry.
        if (embeddedFile == null || embeddedFile.getUrl() == null) {
            listeners.transferFailed(message.getRoomId(), message.getMessageId(), -1, null, IM800Message.MessageDirection.INCOMING);
            downloadTasks.remove(messageId);
            return null;
        }

        File directory = getDirectoryForType(message.getContentType());
        DownloadCallback callback = new DownloadCallback(message.getMessageId(), message.getRoomId(), embeddedFile.getUrl());

        // A failure here goes through the callback, so the task entry is removed and the failure
        // is broadcast as for a failed transfer.
        if (directory == null) {
            callback.onError(-1, null);
            return null;
        }

        file = new File(directory, buildFileName(messageId, embeddedFile.getMimeType(), embeddedFile.getName()));

        downloader.download(embeddedFile.getUrl(), file.getPath(), callback, cancelFlag);

        // The path is saved, and a preview built, only when a regular file exists once download
        // returns. Otherwise null is returned.
        if (file.exists() && file.isFile()) {
            media.setFileLocalPath(file.getPath());
            objectContext.addManagedObject(media);
            objectContext.saveContext();
            getPreviewImage(messageId);
            return file;
        }

        return null;
    }

    //Build file name base on content type and name
    private String buildFileName(String messageId, String mimeType, String contentName) {
        //*** Use extension from mime type by default as it is most trusted
        String extension = fileTypeHelper.getExtensionForMime(mimeType);

        //*** There is case where the server did not return a valid mime type. Guess from file name in this case
        if (TextUtils.isEmpty(extension)) {
            extension = fileTypeHelper.getExtensionFromPath(contentName);
        }

        return messageId + "." + extension;
    }

    /**
     * Created lazily under the class lock, so default dependencies are built once even when first
     * called from several threads.
     */
    public static M800MessageFileManager getInstance() {
        synchronized (M800MessageFileManager.class) {
            if (sharedInstance == null) {
                sharedInstance = new M800MessageFileManager(DefaultDependencies.create());
            }

            return sharedInstance;
        }
    }

    private void registerForegroundListener() {
        foregroundListener = new ForegroundTaskListener();
        addFileTransferListener(foregroundListener, null);
    }

    /**
     * Adds a file transfer listener to listen to upload/download.
     * This is a strong reference, please take note to remove when no longer needed
     *
     * @param listener The listener to be added
     * @param filter   The filter of events to be listened to
     */
    public void addFileTransferListener(@Nonnull M800MessageFileTransferListener listener, @Nullable M800MessageFileTransferFilter filter) {
        // A null filter becomes NO_FILTER, which matches every event.
        if (filter == null) {
            filter = M800MessageFileTransferFilter.NO_FILTER;
        }

        listeners.addListener(listener, filter);
    }

    /**
     * Add a file processor to processor file before upload. For example,
     * apply picture encryption, filtering on image before been uploaded
     *
     * @param processor The processor to be added
     */
    public void addOutgoingFileProcessor(M800OutgoingFileProcessor processor) {
        //Make sure no duplicated
        if (!fileProcessors.contains(processor)) {
            fileProcessors.add(processor);
        }
    }

    /**
     * Cancel on file download, if it is start
     *
     * @param messageId Message id which its attached file need to cancel on download
     */
    public void cancelFileDownload(String messageId) {
        // The running downloader sees the flag. Removing the entry makes isDownloading false at
        // once, and a later downloadFile call starts a new task.
        DownloadTask downloadTask = downloadTasks.get(messageId);
        if (downloadTask != null) {
            downloadTask.cancelFlag.set(true);
            downloadTasks.remove(messageId);
        }
    }

    /**
     * Only raises the flag. The entry stays, and isUploading reports false from now on.
     */
    public void cancelFileUpload(final String messageId) {
        AtomicBoolean cancelFlag = uploadCancelFlags.get(messageId);

        if (cancelFlag != null) {
            cancelFlag.set(true);
        }
    }


    /**
     * Asynchronously download specified file associated to the message ID and return a future object.
     * Call {@link Future#get()} on returned future object will return the file on finish. Otherwise, it will return
     * <code>null</code> if download failed.
     * <p>
     * If the file is already downloaded/cached locally, it will return local file immediately.
     * </p>
     *
     * @param messageId Message unique ID that references to a message in cached database
     * @return a {@link Future} objects
     */
    public Future<File> downloadFile(final String messageId) {
        Preconditions.checkNotNull(messageId);

        if (downloadDirectory == null) {
            throw new IllegalArgumentException(
                    "Download directory has not been set. Call setDownloadDirectory(...) to set the directory.");
        }

        // Callers asking again for a message in progress share the same future instead of starting
        // a second download.
        DownloadTask existingTask = downloadTasks.get(messageId);
        if (existingTask != null) {
            return existingTask.task;
        }

        // Holds the cancel flag of the entry stored below, so it still has it after a cancel
        // removes that entry.
        final AtomicBoolean cancelFlag = new AtomicBoolean();
        Callable<File> callable = new Callable<File>() {
            @Override
            public File call() {
                return doDownload();
            }

            File doDownload() {
                try {
                    // Precise rethrow: the try block throws only unchecked exceptions, so
                    // rethrowing needs no throws clause. FutureTask stores the exception and get
                    // throws it as ExecutionException.
                    return downloadToFile(messageId, cancelFlag);
                } catch (Exception ex) {
                    logger.logException(LOG_TAG, ex);
                    //Just re-throw... FutureTask will pass the exception to the receiver
                    throw ex;
                }
            }
        };

        try {
            FutureTask<File> task = new FutureTask<>(callable);
            // The entry is stored before submit, so isDownloading is already true when the task
            // starts. A task stored meanwhile by another caller is shared instead.
            synchronized (downloadTasks) {
                existingTask = downloadTasks.get(messageId);
                if (existingTask != null) {
                    return existingTask.task;
                }
                downloadTasks.put(messageId, new DownloadTask(task, cancelFlag));
            }

            taskExecutor.submit(task);
            return task;
        } catch (Exception e) {
            throw new IllegalStateException("not supposed to be here.");
        }
    }

    /**
     * Similar to {@link #downloadFile(String)} but this method blocks current thread until it is finished.
     * @param messageId Message unique ID that references to a message in cached database
     * @return An instance of {@link java.io.File} if download is finished. <code>null</code> otherwise.
     */
    public File downloadFileSync(String messageId) {
        // Blocks until the download ends. Interruption and failures are logged and give null.
        // Interruption also restores the thread's interrupt flag.
        try {
            return downloadFile(messageId).get();
        } catch (InterruptedException e) {
            logger.logException(LOG_TAG, e);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            logger.logException(LOG_TAG, e);
        }

        return null;
    }

    /**
     * Generate thumbnail image for specified image source. One thumbnail image will be generated per message regardless
     * of number of source is plugged to the message.
     * The image is cached locally for future use.
     *
     * @param messageId Message unique ID that references to a message in cached database
     * @param source    Source of the image for generate thumbnail.
     * @return An instance of {@link java.io.File} if image file is generated and save successfully. Otherwise,
     * <code>null</code> is returned
     */
    public File generateThumbnailImage(String messageId, M800Source source) {
        // The quality value bounds both width and height. The small-file limit caps the decoded
        // size.
        int previewSize = thumbnailConfig.getQuality();
        int previewMaxFileSize = thumbnailConfig.getSmallFileLimit();

        Bitmap bitmap = bitmapHelper.decodeSampledBitmapFromSource(source, previewSize, previewSize, previewMaxFileSize);

        try {
            // Cached in the same "thumbnails" bucket that getThumbnail reads first.
            return imageCache.cacheImage(messageId, "thumbnails", bitmap);
        } catch (M800ImageCacheManager.CacheException e) {
            return null;
        }
    }

    /**
     * Get the downloaded file from cache, if any.
     * <p>
     * This API will not trigger the download, it simply checks the local cache to see if the file is re-usable,
     * without any network access.
     * </p>
     *
     * @param messageId Message unique ID that references to a message in cached database
     * @return An instance of {@link java.io.File} class if file is exists, <code>null</code> is returned if otherwise.
     */
    public File getDownloadedFile(String messageId) {
        // Only looks at local storage and never starts a download.
        MediaItem record = messageStore.getMediaRecord(messageId, objectContext);
        if (record == null) {
            return null;
        }
        EmbeddedFile embeddedFile = record.getEmbeddedFile(objectMapper);
        return findDownloadedFile(messageId, embeddedFile);
    }

    /**
     * Get all the file processors for processing the file before upload.
     * All items are returns in un-modifiable list.
     *
     * @return {@link java.util.List} of {@link com.elvavo.chat.outgoing.file.M800OutgoingFileProcessor}
     */
    public List<M800OutgoingFileProcessor> getFileProcessors() {
        // A read-only view over the live list, so later adds and removes show through.
        return Collections.unmodifiableList(fileProcessors);
    }

    /**
     * Get the file from local storage
     *
     * @param messageId Message unique ID that references to a message in cached database
     * @return An instance of {@link java.io.File} if a local path is recorded for the message or the downloaded
     * file exists in local storage. Otherwise, <code>null</code> is returned
     */
    public File getLocalFile(String messageId) {
        // A recorded local path takes priority over a file found by name, and it is returned
        // without checking that it still exists.
        MediaItem mediaItem = messageStore.getMediaRecord(messageId, objectContext);

        if (mediaItem == null) {
            return null;
        }

        String filePath = mediaItem.getFileLocalPath();
        File file = findDownloadedFile(messageId, mediaItem.getEmbeddedFile(objectMapper));

        if (filePath != null) {
            return new File(filePath);
        } else if (file != null) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * A cached preview wins. Otherwise a preview is generated from the local file, when one exists
     * as a regular file.
     */
    public File getPreviewImage(String messageId) {
        File previewImage = imageCache.getImageFile(messageId, "previews");

        if (previewImage == null) {
            File file = getLocalFile(messageId);
            if(file != null) {
                File localFile = new File(file.getPath());
                if (localFile.exists() && localFile.isFile()) {
                    return getCacheFile(messageId, new M800FileSource(localFile));
                }
            }
            return null;
        }

        return previewImage;
    }

    /**
     * Order: cached thumbnail file, then the embedded data of the media record decoded and cached.
     * Null when neither yields an image.
     */
    public File getThumbnail(String messageId) {
        File thumbnail = imageCache.getImageFile(messageId, "thumbnails");

        if (thumbnail == null) {
            messageStore.getMessageRecord(messageId, objectContext);
            MediaItem record = messageStore.getMediaRecord(messageId, objectContext);

            if (record == null) {
                //There is no record of file + thumbnail, not more we can do here
                return null;
            }

            EmbeddedData embeddedData = record.getEmbeddedData(objectMapper);

            //Create thumbnail chatFile and cache
            if ((embeddedData == null || embeddedData.getData() == null || embeddedData.getData().isEmpty())) {
                return null;
            }

            Bitmap bitmap = bitmapHelper.decodeBitmapFromString(embeddedData.getData());

            if (bitmap == null) {
                return null;
            }

            try {
                //Cache bitmap to file
                thumbnail = imageCache.cacheImage(messageId, "thumbnails", bitmap);
            } catch (M800ImageCacheManager.CacheException e) {
                //Could not generate thumbnail file
                return null;
            }
        }

        return thumbnail;
    }

    /**
     * Get bitmap of thumbnail image from message. Return null if the thumbnail image does not exists.
     * This api may involves time-consuming task to decode raw string to bitmap. Consider invoke it in background thread.
     *
     * @param messageId the message unique ID associated with thumbnail
     * @return The bitmap of thumbnail or <code>null</code> if it does not exist
     */
    public Bitmap getThumbnailBitmap(String messageId) {
        return bitmapHelper.decodeBitmapFromSource(new M800FileSource(getThumbnail(messageId)));
    }

    /**
     * Check whether if the file is been downloading or not now
     *
     * @param messageId Message unique ID that references to a message in cached database
     * @return <code>true</code> if a download of the message's file is in progress
     */
    public boolean isDownloading(String messageId) {
        // True from the moment downloadFile stores the entry until cancel, completion or error
        // removes it.
        return downloadTasks.containsKey(messageId);
    }

    /**
     * Check whether a specific file is uploading
     *
     * @param messageId Message unique ID that references to a message in cached database
     * @return <code>true</code> if an upload of the message's file is in progress and not cancelled
     */
    public boolean isUploading(String messageId) {
        // A message with no entry, or with its flag raised by cancelFileUpload, is not uploading.
        return uploadCancelFlags.containsKey(messageId) && !uploadCancelFlags.get(messageId).get();
    }

    /**
     * Remove {@link com.elvavo.filetransfer.M800MessageFileTransferListener} from this manager.
     * This will only remove any match listener, it has no effect if listener does not exists.
     *
     * @param listener The {@link com.elvavo.filetransfer.M800MessageFileTransferListener} instance to be removed
     */
    public void removeFileTransferListener(M800MessageFileTransferListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Remove the file processor
     *
     * @param processor Processor to be removed
     */
    public void removeOutgoingFileProcessor(M800OutgoingFileProcessor processor) {
        fileProcessors.remove(processor);
    }

    /**
     * Sets the directory where all the downloaded file will be stored here.
     * {@link #downloadFile(String)} will fail if directory is not been set.
     *
     * @param directory The directory where all the downloaded file will be stored.
     */
    public void setDownloadDirectory(File directory) {
        Preconditions.checkNotNull(directory);

        this.downloadDirectory = directory;
    }

    /**
     * Listen to the upload events of a file send sender.
     * The file upload manager use listener to intercept upload event and broadcast these events
     * to others which are listening to M800MessageFileManager.
     *
     * @param sender The {@link com.elvavo.chat.outgoing.file.FileMessageSender} to listen to upload event
     */
    public void startListeningUploadEvents(FileMessageSender sender) {
        // Processing events go only to the foreground listener. Transfer events go through the
        // broadcaster to every registered listener, the foreground one included.
        sender.setStatusListener(foregroundListener);
        sender.setTransferListener(listeners);
        sender.setActiveUploads(uploadCancelFlags);
    }

    /**
     * Mirrors transfer events into foreground tasks keyed by message id and task type. It is
     * registered without a filter, so it sees every transfer.
     */
    private class ForegroundTaskListener implements FileMessageSender.FileTransferStatusListener, M800MessageFileTransferListener {

        private static final int FILE_TRANSFER_EVENT_PROCESS_START = 0;
        private static final int FILE_TRANSFER_EVENT_START = 1;
        private static final int FILE_TRANSFER_EVENT_UPDATE = 2;
        private static final int FILE_TRANSFER_EVENT_FINISH = 3;
        private static final int FILE_TRANSFER_EVENT_FAIL = 4;

        private long lastTransferTime;

        @Override
        public void onProcessingStarted(String roomId, String messageId) {
            // -1 as result marks an event that carries no outcome yet.
            Bundle bundle = buildTaskInfo(FILE_TRANSFER_EVENT_PROCESS_START, roomId, messageId, 0, 0, -1);
            foregroundTaskManager.setForegroundTask(messageId, TASK_TYPE_UPLOAD, "Processing file...", bundle);
        }

        @Override
        public void onProcessingCompleted(String roomId, String messageId) {
            logger.logDebug(LOG_TAG, "process finished");
        }

        @Override
        public void onProcessingFailed(String roomId, String messageId) {
            foregroundTaskManager.removeForegroundTask(messageId, TASK_TYPE_UPLOAD);
        }

        @Override
        public void transferFailed(String roomId, String messageId, int errorCode, String description, IM800Message.MessageDirection direction) {
            Bundle bundle = buildTaskInfo(FILE_TRANSFER_EVENT_FAIL, roomId, messageId, 0, 0, errorCode);
            // The final state is posted before the task is removed.
            foregroundTaskManager.setForegroundTask(messageId, getTaskType(direction), "File transfer failed", bundle);
            foregroundTaskManager.removeForegroundTask(messageId, getTaskType(direction));
        }

        @Override
        public void transferFinished(String roomId, String messageId, int resultCode, String description, String filePath, IM800Message.MessageDirection direction) {
            Bundle bundle = buildTaskInfo(FILE_TRANSFER_EVENT_FINISH, roomId, messageId, 0, 0, resultCode);
            foregroundTaskManager.setForegroundTask(messageId, getTaskType(direction), "File transfer completed", bundle);
            foregroundTaskManager.removeForegroundTask(messageId, getTaskType(direction));
        }

        @Override
        public void transferStarted(String roomId, String messageId, String fileName, long totalBytes, IM800Message.MessageDirection direction) {
            Bundle bundle = buildTaskInfo(FILE_TRANSFER_EVENT_START, roomId, messageId, 0, totalBytes, -1);
            foregroundTaskManager.setForegroundTask(messageId, getTaskType(direction), "File transfer started", bundle);
        }

        @Override
        public void transferred(String roomId, String messageId, long amount, long fileSize, IM800Message.MessageDirection direction) {
            // Progress is throttled to one update per 500 ms. The first update always passes
            // because the timestamp starts at 0. One timestamp serves all transfers.
            if (lastTransferTime != 0 && System.currentTimeMillis() - lastTransferTime < 500) {
                return;
            }

            lastTransferTime = System.currentTimeMillis();

            Bundle bundle = buildTaskInfo(FILE_TRANSFER_EVENT_UPDATE, roomId, messageId, amount, fileSize, -1);
            foregroundTaskManager.setForegroundTask(messageId, getTaskType(direction), "Transferring file...", bundle);
        }

        private String getTaskType(IM800Message.MessageDirection direction) {
            // Only INCOMING counts as a download. Any other direction is treated as an upload.
            return (direction == IM800Message.MessageDirection.INCOMING) ? TASK_TYPE_DOWNLOAD : TASK_TYPE_UPLOAD;
        }

        private Bundle buildTaskInfo(int eventType, String roomId, String messageId, long bytesTransferred, long totalBytes, int result) {
            Bundle bundle = new Bundle();
            M800MessageFileTransferInfo info = new M800MessageFileTransferInfo(roomId, messageId, bytesTransferred, totalBytes, result, eventType);
            bundle.putParcelable(M800MessageFileManager.EXTRA_TRANSFER_INFO, info);
            return bundle;
        }
    }

    /**
     * Pairs the future handed to callers with the flag the downloader checks for cancellation.
     */
    private static class DownloadTask {
        Future task;
        AtomicBoolean cancelFlag;

        public DownloadTask(Future fileTask, AtomicBoolean cancelFlag) {
            this.task = fileTask;
            this.cancelFlag = cancelFlag;
        }
    }

    /**
     * The copy-on-write set lets listeners be added or removed from other threads, or during
     * dispatch, without ConcurrentModificationException. Each dispatch walks a snapshot.
     */
    private static class ListenerBroadcaster implements M800MessageFileTransferListener {
        private final Set<M800MessageFileTransferListener> listeners = new CopyOnWriteArraySet<>();

        ListenerBroadcaster() {
        }

        void removeListener(M800MessageFileTransferListener listener) {
            listeners.remove(new FilteredListener(null, listener));
        }

        void addListener(M800MessageFileTransferListener listener, M800MessageFileTransferFilter filter) {
            listeners.add(new FilteredListener(filter, listener));
        }

        @Override
        public void transferFailed(String roomId, String messageId, int errorCode, String description, IM800Message.MessageDirection direction) {
            for (M800MessageFileTransferListener l : listeners) {
                l.transferFailed(roomId, messageId, errorCode, description, direction);
            }
        }

        @Override
        public void transferFinished(String roomId, String messageId, int resultCode, String description, String filePath, IM800Message.MessageDirection direction) {
            for (M800MessageFileTransferListener l : listeners) {
                l.transferFinished(roomId, messageId, resultCode, description, filePath, direction);
            }
        }

        @Override
        public void transferStarted(String roomId, String messageId, String fileName, long totalBytes, IM800Message.MessageDirection direction) {
            for (M800MessageFileTransferListener l : listeners) {
                l.transferStarted(roomId, messageId, fileName, totalBytes, direction);
            }
        }

        @Override
        public void transferred(String roomId, String messageId, long bytesTransferred, long totalBytes, IM800Message.MessageDirection direction) {
            for (M800MessageFileTransferListener l : listeners) {
                l.transferred(roomId, messageId, bytesTransferred, totalBytes, direction);
            }
        }
    }

    /**
     * Forwards an event only when the filter matches its room, message and direction.
     */
    private static class FilteredListener implements M800MessageFileTransferListener {
        private M800MessageFileTransferFilter filter;
        private M800MessageFileTransferListener listener;

        public FilteredListener(M800MessageFileTransferFilter filter, M800MessageFileTransferListener listener) {
            this.filter = filter;
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FilteredListener && listener.equals(((FilteredListener) o).listener);
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }

        @Override
        public void transferFailed(String roomId, String messageId, int errorCode, String description, IM800Message.MessageDirection direction) {
            if (filter.filter(roomId, messageId, direction)) {
                listener.transferFailed(roomId, messageId, errorCode, description, direction);
            }
        }

        @Override
        public void transferFinished(String roomId, String messageId, int resultCode, String description, String filePath, IM800Message.MessageDirection direction) {
            if (filter.filter(roomId, messageId, direction)) {
                listener.transferFinished(roomId, messageId, resultCode, description, filePath, direction);
            }
        }

        @Override
        public void transferStarted(String roomId, String messageId, String fileName, long totalBytes, IM800Message.MessageDirection direction) {
            if (filter.filter(roomId, messageId, direction)) {
                listener.transferStarted(roomId, messageId, fileName, totalBytes, direction);
            }
        }

        @Override
        public void transferred(String roomId, String messageId, long bytesTransferred, long totalBytes, IM800Message.MessageDirection direction) {
            if (filter.filter(roomId, messageId, direction)) {
                listener.transferred(roomId, messageId, bytesTransferred, totalBytes, direction);
            }
        }
    }

    /**
     * Turns downloader events into INCOMING transfer events, posted to the main thread through the
     * task executor.
     */
    private class DownloadCallback implements DownloadListener {
        private String messageId;
        private String roomId;
        private long totalSize;
        private String url;

        public DownloadCallback(String messageId, String roomId, String url) {
            this.messageId = messageId;
            this.roomId = roomId;
            this.url = url;
        }

        @Override
        public void onFileSaved(final String fileName, final long size) {
            // Stored for later progress events. Progress reported before this call carries 0 as
            // the total.
            this.totalSize = size;
            taskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    listeners.transferStarted(roomId, messageId, fileName, size, IM800Message.MessageDirection.INCOMING);
                }
            });
        }

        @Override
        public void onProgress(final long bytesTransferred) {
            taskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    listeners.transferred(roomId, messageId, bytesTransferred, totalSize, IM800Message.MessageDirection.INCOMING);
                }
            });
        }

        @Override
        public void onComplete(final int errorCode, final String localPath, final String mimeType) {
            // Removed before posting, so listeners already see isDownloading false when the finish
            // event reaches them.
            downloadTasks.remove(messageId);
            taskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    listeners.transferFinished(roomId, messageId, errorCode, mimeType, localPath, IM800Message.MessageDirection.INCOMING);
                }
            });
        }

        @Override
        public void onError(final int errorCode, String localPath) {
            // Removing the entry lets a later downloadFile call retry. Any partial file is deleted
            // so it cannot be found later as a finished download.
            downloadTasks.remove(messageId);

            if (localPath != null) {
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            taskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    listeners.transferFailed(roomId, messageId, errorCode, url, IM800Message.MessageDirection.INCOMING);
                }
            });
        }
    }

    /**
     * Builds the production graph from the shared chat components. One preview generator per media
     * kind is wired into the sender selector.
     */
    static class DefaultDependencies implements Dependencies {
        DatabaseLookup messageStore;
        ManagedObjectContext objectContext;
        M800ImageCacheManager imageCache;
        MimeTypeResolver fileTypeHelper;
        MediaLimits thumbnailConfig;
        M800BitmapHelper bitmapHelper;
        FileSenderSelector fileSourceResolver;
        ObjectMapper objectMapper;
        LogSink logger;
        FileDownloader downloader;
        TaskExecutor taskExecutor;
        M800ForegroundTaskManager foregroundTaskManager;

        DefaultDependencies() {
            ChatComponents components = DefaultChatComponents.getInstance();

            messageStore = new DatabaseLookup();
            objectContext = new ManagedObjectContext();
            imageCache = M800ImageCacheManager.getInstance();
            fileTypeHelper = new MimeTypeResolver();
            logger = components.getUtils();
            downloader = new FileDownloader(logger);

            ChatFileFactory factory = new ChatFileFactory();
            thumbnailConfig = components.getFileSender();
            bitmapHelper = new M800BitmapHelper(logger);

            SampledImagePreviewGenerator sampledPreviewGenerator = new SampledImagePreviewGenerator(factory, imageCache, bitmapHelper, thumbnailConfig);
            FilePreviewGenerator filePreviewGenerator = new FilePreviewGenerator(factory, imageCache, bitmapHelper, thumbnailConfig);
            VideoPreviewGenerator videoPreviewGenerator = new VideoPreviewGenerator(factory, imageCache, bitmapHelper, thumbnailConfig);
            NullPreviewGenerator nullPreviewGenerator = new NullPreviewGenerator(factory, imageCache, bitmapHelper, thumbnailConfig);
            fileSourceResolver = new FileSenderSelector(sampledPreviewGenerator,
                    videoPreviewGenerator,
                    filePreviewGenerator,
                    nullPreviewGenerator,
                    new MediaTypeClassifier());
            objectMapper = new ObjectMapper();

            taskExecutor = components.getSupport();
            foregroundTaskManager = M800ForegroundTaskManager.getInstance();
        }

        private static DefaultDependencies create() {
            return new DefaultDependencies();
        }

        @Override
        public DatabaseLookup getMessageStore() {
            return messageStore;
        }

        @Override
        public ManagedObjectContext getObjectContext() {
            return objectContext;
        }

        @Override
        public M800ImageCacheManager getImageCache() {
            return imageCache;
        }

        @Override
        public MimeTypeResolver getFileTypeHelper() {
            return this.fileTypeHelper;
        }

        @Override
        public FileSenderSelector getFileSourceResolver() {
            return fileSourceResolver;
        }

        @Override
        public MediaLimits getThumbnailConfig() {
            return thumbnailConfig;
        }

        @Override
        public M800BitmapHelper getBitmapHelper() {
            return bitmapHelper;
        }

        @Override
        public ObjectMapper getObjectMapper() {
            return objectMapper;
        }

        @Override
        public LogSink getLogger() {
            return logger;
        }

        @Override
        public FileDownloader getDownloader() {
            return downloader;
        }

        @Override
        public TaskExecutor getTaskExecutor() {
            return taskExecutor;
        }

        @Override
        public M800ForegroundTaskManager getForegroundTaskManager() {
            return foregroundTaskManager;
        }
    }

    /**
     * Lets the constructor take its collaborators from one place instead of building them itself.
     */
    interface Dependencies {
        DatabaseLookup getMessageStore();
        ManagedObjectContext getObjectContext();
        M800ImageCacheManager getImageCache();
        MimeTypeResolver getFileTypeHelper();
        FileSenderSelector getFileSourceResolver();
        MediaLimits getThumbnailConfig();
        M800BitmapHelper getBitmapHelper();
        ObjectMapper getObjectMapper();
        LogSink getLogger();
        FileDownloader getDownloader();
        TaskExecutor getTaskExecutor();
        M800ForegroundTaskManager getForegroundTaskManager();
    }
}

/*
 * Uploads a local file as the user's profile image, cover image or caller video, blocks until the
 * transfer finishes, then reports the result. uploadMedia checks the file for its media type and
 * starts the upload through the connection from getConnection(). It registers an
 * UpdateMediaCallback that relays transfer progress to the listener as it happens. The volatile
 * error field is the completion signal. It is set at once when validation or starting fails, or
 * later by onComplete or onError, which also fill resultCode, resultUrl and resultExtra. execute
 * polls it and then posts a final complete or error call to the main thread.
 */
package com.m800.sdk.user.impl;

import android.text.TextUtils;

import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.common.PacketErrorMapper;
import com.m800.sdk.user.IM800AccountManager;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.filetransfer.DownloadListener;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ImageHelper;
import com.elvavo.utils.ElvavoServiceExecutor;
import com.elvavo.utils.VideoHelper;

import java.io.File;
import java.net.URI;

class UpdateProfileMediaPatch extends ProfilePatch {
    private static final String patchName = "UpdateProfileMediaPatch";

    private File file;
    private ProfileMediaType mediaType;
    /**
     * Set only by onComplete, and stays null after a failed upload.
     */
    private String resultUrl;
    /**
     * Null while the upload is pending, and volatile so the transfer listener's write ends the
     * polling loop.
     */
    private volatile M800PacketError error;
    private String errorMessage;
    /**
     * Holds the location on success or the extraData of onError.
     */
    private String resultExtra;
    private IM800AccountManager.UpdateUserProfileMediaSourceCallback callback;

    /**
     * Stays -1 when validation or starting the upload fails before any transfer status arrives.
     */
    private int resultCode = -1;

    enum ProfileMediaType {
        ProfileImage,
        CoverImage,
        CallerVideo
    }

    UpdateProfileMediaPatch(ElvavoUserConnection connection, File file, ProfileMediaType mediaType, IM800AccountManager.UpdateUserProfileMediaSourceCallback callback) {
        super(connection);
        this.file = file;
        this.mediaType = mediaType;
        this.callback = callback;
    }

    @Override
    public String getPatchName() {
        return patchName;
    }

    @Override
    public M800PacketError execute(ElvavoConnection connection) {
        // Null means an upload is running and its listener will set error later.
        M800PacketError startError = uploadMedia(file, mediaType, callback);
        if (startError != null) {
            error = startError;
        }

        // Wait until the transfer listener delivers a result
        while (error == null) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                if (error == null) {
                    error = M800PacketError.UNDEFINED;
                }
            }
        }

        if (callback != null) {
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (error == M800PacketError.NO_ERROR) {
                        // The listener already received transferFinished with these same values,
                        // and complete repeats them after the wait.
                        callback.complete(resultCode, resultUrl, resultExtra);
                    } else {
                        if (errorMessage == null) {
                            errorMessage = error.getDescription();
                        }
                        // Here resultCode is -1 and resultExtra null if the failure came from
                        // validation or from starting the upload.
                        callback.error(error, errorMessage, resultCode, resultExtra);
                    }
                }
            });
        }

        return error;
    }

    /**
     * Returns null once an upload has started. Otherwise it returns INVALID_PARAMETER for a
     * missing, non-regular or rejected file, NETWORK_NOT_AVAILABLE with no connection, or the
     * mapped connection error.
     */
    private M800PacketError uploadMedia(File file, ProfileMediaType mediaType, IM800AccountManager.UpdateUserProfileMediaSourceCallback callback) {
        M800PacketError error = null;

        boolean isValid = mediaType != null && file != null && file.exists() && file.isFile();
        if (isValid) {
            switch (mediaType) {
                case ProfileImage:
                case CoverImage:
                    // ImageHelper alone decides validity here and no errorMessage is set, so the
                    // INVALID_PARAMETER description is what gets reported.
                    isValid = ImageHelper.isValidImageFile(file);
                    break;
                case CallerVideo:
                    isValid = false;

                    // 700 * 1024 = 716800 bytes, and a file of exactly that size passes because
                    // the check is <=.
                    final long maxAllowedSize = 700 * 1024;
                    final long size = file.length();
                    if (size <= maxAllowedSize) {
                        // Metadata is read only within the size limit. Width and height must be
                        // positive and the MIME type exactly "video/mp4", and each failed check
                        // leaves its own errorMessage.
                        final VideoHelper.VideoMetadata metadata = VideoHelper.readMetadata(file);
                        final int videoWidth = metadata.getVideoWidth();
                        final int videoHeight = metadata.getVideoHeight();

                        if (videoWidth > 0 && videoHeight > 0) {
                            final String mimeType = metadata.getMimeType();
                            if (!TextUtils.isEmpty(mimeType)) {
                                if ("video/mp4".equals(mimeType)) {
                                    isValid = true;
                                } else {
                                    errorMessage = "video/mp4 is required, but MimeType of " + file.getName() + " is " + mimeType;
                                }
                            } else {
                                errorMessage = "Cannot read MimeType in " + file.getName();
                            }
                        } else {
                            errorMessage = "Cannot read video resolution";
                        }
                    } else {
                        // For an 800000-byte clip.mp4 this reads "required file size limit is less
                        // than 716800 bytes, but file size of clip.mp4 is 800000".
                        errorMessage = "required file size limit is less than " + maxAllowedSize + " bytes, ";
                        errorMessage += "but file size of " + file.getName() + " is " + size;
                    }
                    break;
                default:
                    isValid = false;
                    break;
            }
        }

        if (isValid) {
            ElvavoConnection connection = getConnection();
            if (connection != null) {
                int errorCode;

                // Each type uses its own connection call, which uploads to that type's store.
                switch (mediaType) {
                    case ProfileImage:
                        errorCode = connection.uploadProfileImage(file, new UpdateMediaCallback(callback));
                        break;
                    case CoverImage:
                        errorCode = connection.uploadCoverImage(file, new UpdateMediaCallback(callback));
                        break;
                    case CallerVideo:
                        errorCode = connection.uploadCallerVideo(file, new UpdateMediaCallback(callback));
                        break;
                    default:
                        errorCode = ElvavoError.UNKNOWN.code();
                }

                if (errorCode != ElvavoError.NO_ERROR.code()) {
                    error = PacketErrorMapper.fromErrorCode(errorCode);
                }
            } else {
                error = M800PacketError.NETWORK_NOT_AVAILABLE;
            }
        } else {
            error = M800PacketError.INVALID_PARAMETER;
        }

        return error;
    }

    // Joins the server base URI with the relative path, dropping a leading slash
    private String buildMediaUrl(String url, URI uriBasePath) {
        // Returning null makes onComplete keep the raw url. Otherwise the strings are joined with
        // no separator added, e.g. base "files/" and url "/a/b.jpg" give "files/a/b.jpg".
        if (uriBasePath != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith("/")) {
                url = url.substring(1);
            }
            return uriBasePath.toString() + url;
        }
        return null;
    }

    /**
     * Forwards upload events to the listener as they arrive and records the final outcome in the
     * enclosing patch's fields.
     */
    private class UpdateMediaCallback implements DownloadListener {

        private IM800AccountManager.UpdateUserProfileMediaSourceCallback callback;
        /**
         * Size from onFileSaved, used as the total for progress reports, and 0 until that call.
         */
        private long totalSize;

        private UpdateMediaCallback(IM800AccountManager.UpdateUserProfileMediaSourceCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFileSaved(String guid, long size) {
            totalSize = size;
            if (callback != null) {
                callback.transferStarted(guid, size);
            }
        }

        @Override
        public void onProgress(long progress) {
            if (callback != null) {
                callback.transferred(progress, totalSize);
            }
        }

        @Override
        public void onComplete(int statusCode, String url, String location) {
            final URI uriBasePath = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
            final String urlBasePath = buildMediaUrl(url, uriBasePath);
            if (!TextUtils.isEmpty(urlBasePath)) {
                url = urlBasePath;
            }

            if (callback != null) {
                callback.transferFinished(statusCode, url, location);
            }

            // Results are stored before the volatile error so the waiting thread sees them.
            // Success follows from onComplete being called, whatever statusCode holds.
            resultCode = statusCode;
            resultUrl = url;
            resultExtra = location;
            error = M800PacketError.NO_ERROR;
        }

        @Override
        public void onError(int errorStatus, String extraData) {
            if (callback != null) {
                callback.transferFailed(errorStatus, extraData);
            }

            // Any error status maps to FILE_UPLOAD_FAILURE, and the raw status and extraData are
            // passed on through resultCode and resultExtra.
            resultCode = errorStatus;
            resultExtra = extraData;
            error = M800PacketError.FILE_UPLOAD_FAILURE;
        }
    }
}

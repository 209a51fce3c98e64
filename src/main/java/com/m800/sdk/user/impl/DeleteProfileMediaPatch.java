package com.m800.sdk.user.impl;

import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.common.PacketErrorMapper;
import com.m800.sdk.user.IM800AccountManager;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.filetransfer.DownloadListener;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ElvavoServiceExecutor;

/**
 * Deletes one kind of profile media through the file transfer channel. It blocks until the
 * listener reports a result, then hands that result to the callback on the main thread.
 */
class DeleteProfileMediaPatch extends ProfilePatch {
    private static final String TAG = "DeleteProfileMediaPatch";

    enum ProfileMediaType {
        ProfileImage,
        CoverImage,
        CallerVideo
    }

    private ProfileMediaType mediaType;
    private IM800AccountManager.DeleteUserProfileMediaSourceCallback callback;

    private volatile M800PacketError result;
    private String errorDescription;


    DeleteProfileMediaPatch(ElvavoUserConnection elvavoUserConnection,
                            ProfileMediaType mediaType,
                            IM800AccountManager.DeleteUserProfileMediaSourceCallback callback) {
        super(elvavoUserConnection);
        this.mediaType = mediaType;
        this.callback = callback;
    }

    /**
     * Send request to server to delete user media, based on MediaType
     *
     * @param mediaType type of the media to delete
     */
    private M800PacketError sendDeleteRequest(ProfileMediaType mediaType) {
        // A null type is rejected before any connection is used.
        if (mediaType == null) {
            return M800PacketError.INVALID_PARAMETER;
        }
        M800PacketError error = null;

        ElvavoConnection elvavoConnection = getConnection();
        if (elvavoConnection == null) {
            error = M800PacketError.NOT_CONNECTED_SERVER;
            return error;
        }

        // NO_ERROR's code is the success value that every file transfer call is compared against.
        ElvavoError denyCode = ElvavoError.NO_ERROR;
        int elvavoDenyCode = denyCode.code();

        switch (mediaType) {
            case ProfileImage:
                elvavoDenyCode = elvavoConnection.deleteProfileImage(new DeleteMediaListener());
                break;
            case CoverImage:
                elvavoDenyCode = elvavoConnection.deleteCoverImage(new DeleteMediaListener());
                break;
            case CallerVideo:
                elvavoDenyCode = elvavoConnection.deleteCallerVideo(new DeleteMediaListener());
                break;
        }

        // Any other code is mapped to a packet error. Execute then returns it at once without
        // waiting for the listener.
        if (elvavoDenyCode != denyCode.code()) {
            error = PacketErrorMapper.fromErrorCode(elvavoDenyCode);
        }
        return error;
    }

    @Override
    public M800PacketError execute(final ElvavoConnection elvavoConnection) {
        // Null here means the request was sent and the outcome is pending. The loop that follows
        // polls every 100 ms until DeleteMediaListener sets result, which it may already have done.
        M800PacketError startError = sendDeleteRequest(mediaType);
        if (startError != null) {
            result = startError;
        }

        // Wait for the result;
        while (result == null) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                // An interrupted sleep ends the wait with UNDEFINED, unless the listener has set a
                // result already.
                if (result == null) {
                    result = M800PacketError.UNDEFINED;
                }
            }
        }

        // Report the result
        if (callback != null) {
            // The callback always runs on the main thread, after execute has already returned.
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (result == M800PacketError.NO_ERROR) {
                        callback.complete();
                    } else {
                        // Falls back to the error's own description when no message has been set.
                        if (errorDescription == null) {
                            errorDescription = result.getDescription();
                        }
                        callback.error(result, errorDescription);
                    }
                }
            });
        }

        return result;
    }

    @Override
    public String getPatchName() {
        return TAG;
    }

    /**
     * Inner Listener which handle request execution result
     */
    private class DeleteMediaListener implements DownloadListener {

        /**
         * Called when the delete request completes
         */
        @Override
        public void onComplete(int statusCode, String statusMessage, String payload) {
            // Setting result ends the wait in execute. The status values are not checked.
            result = M800PacketError.NO_ERROR;
        }

        /**
         * Called when the delete request fails
         */
        @Override
        public void onError(int errorCode, String errorMessage) {
            // The server's code is mapped to a packet error and its message is kept as the
            // description.
            errorDescription = errorMessage;
            result = PacketErrorMapper.fromErrorCode(errorCode);
        }

        @Override
        public void onProgress(long progress) {}

        @Override
        public void onFileSaved(String localPath, long length) {}
    }
}

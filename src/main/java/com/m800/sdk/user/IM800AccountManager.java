/*
 * Declares the signed-in user's profile API. Getters return values directly, while each change
 * reports through a callback. Text fields use UpdateUserProfileCallback. Profile image, cover
 * image and caller video each have a setter taking a File with
 * UpdateUserProfileMediaSourceCallback, which also has the IM800FileTransferListener methods, and
 * a delete with DeleteUserProfileMediaSourceCallback.
 */
package com.m800.sdk.user;

import com.m800.sdk.common.IM800FileTransferListener;
import com.m800.sdk.common.M800PacketError;
import java.io.File;

/**
 * The signed-in user's own profile: name, status, birthday, gender and profile media.
 */
public interface IM800AccountManager {
    /**
     * Has the same two methods as DeleteUserProfileMediaSourceCallback but is a separate type, so
     * text updates and media deletes take distinct callbacks.
     */
    interface UpdateUserProfileCallback {
        void complete();

        void error(M800PacketError packetError, String message);
    }

    interface DeleteUserProfileMediaSourceCallback {
        void complete();

        void error(M800PacketError packetError, String message);
    }

    /**
     * Follows the upload of the media file, then tells the result of the profile update.
     */
    interface UpdateUserProfileMediaSourceCallback extends IM800FileTransferListener {
        /**
         * complete carries the HTTP result code and the URL along with the message. error carries
         * both the packet error and the HTTP code with an extra string.
         */
        void complete(int httpResultCode, String url, String message);

        void error(M800PacketError packetError, String message, int httpResultCode, String extra);
    }

    String getName();

    void setName(String name, UpdateUserProfileCallback callback);

    String getStatus();

    void setStatus(String status, UpdateUserProfileCallback callback);

    String getEmailAddress();

    void setEmailAddress(String value, UpdateUserProfileCallback callback);

    String getBirthday();

    /**
     * The birthday is set from three ints but read back as one String through getBirthday.
     */
    void setBirthday(int year, int month, int day, UpdateUserProfileCallback callback);

    IM800UserProfile.Gender getGender();

    void setGender(IM800UserProfile.Gender gender, UpdateUserProfileCallback callback);

    /**
     * The PIN has no setter here; it can only be read.
     */
    String getPin();

    String getProfileImageUrl();

    String getProfileImageThumbnailUrl();

    void setProfileImage(File file, UpdateUserProfileMediaSourceCallback callback);

    void deleteProfileImage(DeleteUserProfileMediaSourceCallback callback);

    String getCoverImageUrl();

    void setCoverImage(File file, UpdateUserProfileMediaSourceCallback callback);

    void deleteCoverImage(DeleteUserProfileMediaSourceCallback callback);

    String getCallerVideoUrl();

    String getCallerVideoThumbnailUrl();

    void setCallerVideo(File file, UpdateUserProfileMediaSourceCallback callback);

    void deleteCallerVideo(DeleteUserProfileMediaSourceCallback callback);
}

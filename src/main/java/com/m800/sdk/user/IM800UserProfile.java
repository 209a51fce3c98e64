package com.m800.sdk.user;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Read only user profile model instance
 *  {@link IM800UserManager#findM800UserByJIDFromLocal(String)} to retrieve from local or
 *  {@link IM800UserManager#findM800UserByJIDFromServer(String, com.m800.sdk.user.IM800UserManager.FindM800UserByJIDCallback)} to setup a
 *  lookup task from server and return from callback
 * */
public interface IM800UserProfile extends Serializable {

    public static enum Gender {
        Male,
        Female,
        Undefined
    }

    /**
     * Returned as stored, with no date parsing.
     */
    String getBirthday();

    String getCoverImageURL();

    /**
     * M800UserProfileImpl reports -1 unless the profile was built with a distance.
     */
    double getDistance();

    String getEmailAddress();

    Gender getGender();

    /**
     * Never null. M800UserProfileImpl falls back to the JID's local part when no name is given, so
     * it relies on this.
     */
    @NonNull
    String getJID();

    String getName();

    String getProfileImageURL();

    String getStatus();

    String getVideoThumbnailURL();

    String getVideoURL();
}

package com.m800.sdk.user.contact;

import androidx.annotation.Nullable;

import com.m800.sdk.user.IM800UserProfile;

import java.io.Serializable;

/**
 * Contact model instance
 * Access list of contacts can be done through {@link com.m800.sdk.user.IM800UserManager#getM800Contacts()}
 * */
public interface IM800Contact extends Serializable {

    /**
     * The contact with the remote user is one way (from local user to remote user)
     */
    final static int SUBSCRIPTION_TO             = 1;
    /**
     * The contact with the remote user is two way (from local user to remote user and vice versa)
     */
    final static int SUBSCRIPTION_BOTH           = 2;

    @Nullable
    String getDisplayName();

    long getNativeContactID();

    @Nullable
    String getPhoneNumber();

    @Nullable
    String getStatus();

    /**
     * One of SUBSCRIPTION_TO or SUBSCRIPTION_BOTH.
     */
    int getSubscriptionStatus();

    /**
     * Holds the remote user's profile. M800ContactImpl builds it from the same row as the contact.
     */
    IM800UserProfile getUserProfile();
}

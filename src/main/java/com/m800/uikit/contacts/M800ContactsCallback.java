package com.m800.uikit.contacts;

import android.view.View;

import com.m800.sdk.user.IM800UserProfile;

/**
 * Defines callback methods for interaction events on contact items.
 */
public interface M800ContactsCallback {

    /**
     * Called whenever a user profile item is being clicked.
     *
     * @param profileItemView The view of the clicked item.
     * @param selectedProfile The initialized user profile.
     */
    void onProfileItemClick(View profileItemView, IM800UserProfile selectedProfile);

}

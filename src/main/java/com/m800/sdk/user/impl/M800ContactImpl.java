/*
 * Builds a contact snapshot from one row of the user view table. It copies the native contact id,
 * phone number, status, display name and subscription, and nests a user profile built from the
 * same row. The node server URL lets that profile turn relative media paths into full URLs. All
 * fields are set once, through private setters called from the constructor, so later changes to
 * the row do not reach this object.
 */
package com.m800.sdk.user.impl;

import androidx.annotation.Nullable;

import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.IM800Contact;
import com.elvavo.database.ElvavoUserViewTable;
import com.elvavo.roster.ElvavoRosterItem;

import java.net.URI;

/**
 * Serializable model for M800 Contact
 */
public class M800ContactImpl implements IM800Contact {

    private IM800UserProfile mM800UserProfile;
    private long mNativeContactID;
    private String mPhoneNumber;
    private int mSubscriptionStatus;

    private String mDisplayName;

    private String mStatus;

    public M800ContactImpl(ElvavoUserViewTable userView, URI nodeServerURL) {
        setNativeContactID(userView.getContactId());
        setPhoneNumber(userView.getPhone());
        setStatus(userView.getStatus());
        setSubscription(userView.getSubscriptionStatus());
        // The nested profile reads the same row, so its JID, name and media URLs come from the
        // same record as this contact.
        setUserProfile(new M800UserProfileImpl(userView, nodeServerURL));
        setDisplayName(userView.getDisplayName());
    }

    private void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    private void setUserProfile(IM800UserProfile profile) {
        mM800UserProfile = profile;
    }

    private void setNativeContactID(long id) {
        this.mNativeContactID = id;
    }

    private void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    private void setStatus(String status) {
        this.mStatus = status;
    }

    private void setSubscription(ElvavoRosterItem.Subscription status) {
        // Only Subscription.to maps to SUBSCRIPTION_TO; every other value, including null, is
        // recorded as SUBSCRIPTION_BOTH.
        if (status == ElvavoRosterItem.Subscription.to)
            this.mSubscriptionStatus = SUBSCRIPTION_TO;
        else
            this.mSubscriptionStatus = SUBSCRIPTION_BOTH;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public long getNativeContactID() {
        return mNativeContactID;
    }

    @Override
    @Nullable
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    @Nullable
    public String getStatus() {
        return mStatus;
    }

    @Override
    public int getSubscriptionStatus() {
        return mSubscriptionStatus;
    }

    @Override
    public IM800UserProfile getUserProfile() {
        return mM800UserProfile;
    }
}

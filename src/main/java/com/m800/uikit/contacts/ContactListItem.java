/*
 * Display row for a contact, built from a user profile: the constructor copies the JID, name,
 * status, image URL and blocked flag once, and derives an uppercase first letter of the name.
 * Equality and hash code use only the JID, so lists holding these items find and remove them by
 * JID.
 */
package com.m800.uikit.contacts;

import android.text.TextUtils;

import com.m800.uikit.model.UserProfile;

public class ContactListItem {

    private String jid;
    private String mood;
    private String name;
    private String nameFirstLetter;
    private String profileIconUrl;
    private boolean blocked;
    /**
     * Not set by the constructor; false until setNotSelectable is called.
     */
    private boolean notSelectable;
    private UserProfile userProfile;

    public ContactListItem(UserProfile userProfile) {
        this.userProfile = userProfile;
        jid = userProfile.getJID();
        name = userProfile.getName();
        mood = userProfile.getStatus();
        profileIconUrl = userProfile.getProfileImageURL();
        // An empty or null name gives an empty first letter; "alice" gives "A".
        if (!TextUtils.isEmpty(name)) {
            nameFirstLetter = name.substring(0, 1).toUpperCase();
        } else {
            nameFirstLetter = "";
        }
        blocked = userProfile.isBlocked();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ContactListItem profile = (ContactListItem) obj;

        return jid.equals(profile.jid);
    }

    public String getJid() {
        return jid;
    }

    public String getMood() {
        return mood;
    }

    public String getName() {
        return name;
    }

    public String getNameFirstLetter() {
        return nameFirstLetter;
    }

    public String getProfileIcon() {
        return profileIconUrl;
    }

    public UserProfile getUserProfile() {
        return this.userProfile;
    }

    @Override
    public int hashCode() {
        return jid.hashCode();
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isNotSelectable() {
        return notSelectable;
    }

    public void setNotSelectable(boolean notSelectable) {
        this.notSelectable = notSelectable;
    }

    public void setUserProfile(UserProfile profile) {
        // Replaces only the profile reference; the name, mood, icon URL and blocked flag keep the
        // values copied at construction.
        this.userProfile = profile;
    }

}

/*
 * Holds the JID fixed at construction and the latest profile the presenter stores; the profile
 * stays null until the first profile update arrives.
 */
package com.m800.uikit.profile.suc;

import com.m800.uikit.model.UserProfile;

public class M800SingleUserRoomProfileModel {
    private String userJid;
    private UserProfile userProfile;

    public M800SingleUserRoomProfileModel(String userJid) {
        this.userJid = userJid;
    }

    public String getUserJid() {
        return userJid;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}

/*
 * Holds the JID, fixed at construction, and the last profile stored for it, which is null until
 * loaded; the activity and presenter share it.
 */
package com.m800.uikit.profile.userinfo;

import com.m800.uikit.model.UserProfile;

public class UserInfoModel {
    private UserProfile userProfile;
    private String userJid;

    public UserInfoModel(String userJid) {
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

/*
 * Shows a user's presence as the status icon on a profile image view.
 */
package com.m800.uikit.util.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.m800.uikit.util.DateUtils;
import com.m800.uikit.widget.circleimageview.M800ProfileImageView;

public class StatusUtils {

    private Context context;
    private DateUtils dateUtils;

    public StatusUtils(Context context) {
        this.context = context;
        this.dateUtils = new DateUtils(context);
    }

    public StatusUtils(Context context, DateUtils dateUtils) {
        this.context = context;
        this.dateUtils = dateUtils;
    }

    /**
     * Only PRESENCE_ONLINE makes the icon active; offline, hidden and unknown users, and any other
     * value, all get the inactive icon, and the icon is enabled in both cases.
     */
    public void updateUserPresence(@NonNull M800ProfileImageView profileImageView, int presence){
        profileImageView.enableStatusIcon();
        switch (presence) {
            case M800UserProfileManager.PRESENCE_ONLINE:
                profileImageView.setIconActive();
                break;
            default:
                profileImageView.setIconInactive();
                break;
        }
        profileImageView.enableStatusIcon();
    }
}

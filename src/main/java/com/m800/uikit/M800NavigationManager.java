/*
 * Exposes screen navigation as a thin facade: each public method forwards its activity and
 * argument unchanged to the matching M800NavigationHelper launch call. The helper is supplied
 * through a package-private constructor, so only code in this package can build one.
 */
package com.m800.uikit;

import android.app.Activity;

import com.m800.uikit.util.core.M800NavigationHelper;

public class M800NavigationManager {

    private M800NavigationHelper navigationHelper;

    M800NavigationManager(M800NavigationHelper navigationHelper) {
        this.navigationHelper = navigationHelper;
    }

    public void launchMultiUserRoom(Activity activity, String roomJid) {
        navigationHelper.launchMucRoom(activity, roomJid);
    }

    public void launchMultiUserRoomProfile(Activity activity, String roomJid) {
        navigationHelper.launchMucProfileActivity(activity, roomJid);
    }

    public void launchSingleUserRoom(Activity activity, String otherUserJid) {
        navigationHelper.launchSucRoom(activity, otherUserJid);
    }

    public void launchSingleUserRoomProfile(Activity activity, String otherUserJid) {
        navigationHelper.launchSucProfileActivity(activity, otherUserJid);
    }

    public void launchRecent(Activity activity) {
        navigationHelper.launchRecentActivity(activity);
    }

    /**
     * The requestCode is passed through unchanged so the caller can match the result it later
     * receives.
     */
    public void launchSelectContactForResult(Activity activity, int requestCode) {
        navigationHelper.launchSelectContactActivityForResult(activity, requestCode);
    }
}

/*
 * Handles a user-info response for the owning UserPluginController. On success the info is saved
 * to SettingPreferences and a UserDoLoadInfoReturnEvent is posted sticky. On failure a plain event
 * carries the throwable with null info.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.UserDoLoadInfoReturnEvent;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.persistances.SettingPreferences;

@SuppressWarnings("unchecked")
class LoadInfoListener extends BaseNetworkPluginController.BaseNetworkListener {
    final UserPluginController owner;

    LoadInfoListener(UserPluginController owner) {
        owner.super();
        this.owner = owner;
    }

    public void handleError(Throwable t) {
        owner.post(new UserDoLoadInfoReturnEvent(null, t));
    }

    public void handleInfo(final UserInfo info) {
        //save user info to preference
        new SettingPreferences().putUserInfo(info);

        // Only this success path uses postSticky; handleError uses plain post.
        owner.postSticky(new UserDoLoadInfoReturnEvent(info, null));
    }

    @Override
    public void onSuccess(final Object o) {
        handleInfo((UserInfo) o);
    }

    @Override
    public void onFailure(final Object o) {
        handleError((Throwable) o);
    }
}

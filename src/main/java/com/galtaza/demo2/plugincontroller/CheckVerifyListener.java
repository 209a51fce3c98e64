/*
 * Turns a user-info response into a verified-or-not answer for the owning UserPluginController.
 * Every path posts a CheckVerifyStatusReturnEvent: success carries the inverted isNotVerified
 * flag, and server errors, network errors and failures carry false with the throwable.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.CheckVerifyStatusReturnEvent;
import com.galtaza.demo2.models.responses.UserInfo;

@SuppressWarnings("unchecked")
class CheckVerifyListener extends BaseNetworkPluginController.BaseNetworkListener {
    final UserPluginController owner;

    CheckVerifyListener(UserPluginController owner) {
        // BaseNetworkListener is an inner class of BaseNetworkPluginController, so owner.super()
        // supplies the controller as the enclosing instance before the field is set.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onServerError(final Throwable t) {
        super.onServerError(t);
        owner.post(new CheckVerifyStatusReturnEvent(false, t));
    }

    @Override
    public void onNetworkError(final Throwable t) {
        super.onNetworkError(t);
        owner.post(new CheckVerifyStatusReturnEvent(false, t));
    }


    public void handleError(Throwable t) {
        owner.post(new CheckVerifyStatusReturnEvent(false, t));
    }

    public void handleInfo(final UserInfo info) {
        // For example, isNotVerified() returning false posts true with a null error.
        owner.post(new CheckVerifyStatusReturnEvent(!info.isNotVerified(), null));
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

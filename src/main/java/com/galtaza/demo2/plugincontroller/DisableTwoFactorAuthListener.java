/*
 * Turns the result of a request to disable two-factor auth into a
 * UserDisableTwoFactorAuthReturnEvent posted through the controller, with the throwable on failure
 * and null on success.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.UserDisableTwoFactorAuthReturnEvent;

class DisableTwoFactorAuthListener extends BaseNetworkPluginController.BaseNetworkListener {

    final UserAppPluginController controller;

    DisableTwoFactorAuthListener(UserAppPluginController controller) {
        // BaseNetworkListener is a non-static inner class, so the controller has to be given as
        // its enclosing instance.
        controller.super();
        this.controller = controller;
    }

    public void handleFailure(Throwable e) {
        controller.post(new UserDisableTwoFactorAuthReturnEvent(e));
    }

    public void handleSuccess(String response) {
        controller.post(new UserDisableTwoFactorAuthReturnEvent(null));
    }

    @Override
    public void onFailure(Object o) {
        handleFailure((Throwable) o);
    }

    @Override
    public void onSuccess(Object o) {
        handleSuccess((String) o);
    }
}

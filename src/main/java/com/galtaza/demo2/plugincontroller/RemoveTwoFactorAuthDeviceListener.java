/*
 * Reports the outcome of removing one two-factor device as a RemoveTwoFactorAuthDeviceReturnEvent
 * posted through the controller, with the throwable on failure and null on success.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.RemoveTwoFactorAuthDeviceReturnEvent;

class RemoveTwoFactorAuthDeviceListener extends BaseNetworkPluginController.BaseNetworkListener {

    final UserAppPluginController controller;

    RemoveTwoFactorAuthDeviceListener(UserAppPluginController controller) {
        controller.super();
        this.controller = controller;
    }

    public void handleFailure(Throwable e) {
        controller.post(new RemoveTwoFactorAuthDeviceReturnEvent(e));
    }

    public void handleSuccess(String response) {
        // The response body is ignored, so any string counts as success.
        controller.post(new RemoveTwoFactorAuthDeviceReturnEvent(null));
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

/*
 * Reports the outcome of removing every two-factor device as a
 * RemoveAllTwoFactorAuthDevicesReturnEvent posted through the controller. A null throwable means
 * success.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.RemoveAllTwoFactorAuthDevicesReturnEvent;

class RemoveAllTwoFactorAuthDevicesListener extends BaseNetworkPluginController.BaseNetworkListener {

    final UserAppPluginController controller;

    RemoveAllTwoFactorAuthDevicesListener(UserAppPluginController controller) {
        controller.super();
        this.controller = controller;
    }

    public void handleFailure(Throwable e) {
        controller.post(new RemoveAllTwoFactorAuthDevicesReturnEvent(e));
    }

    /**
     * The response string is never read, since only the fact of success matters.
     */
    public void handleSuccess(String response) {
        controller.post(new RemoveAllTwoFactorAuthDevicesReturnEvent(null));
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

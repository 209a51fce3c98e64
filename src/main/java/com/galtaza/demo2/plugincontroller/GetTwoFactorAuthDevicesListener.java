/*
 * Posts a GetTwoFactorAuthDevicesReturnEvent through the controller when the device-list request
 * ends. Unlike the other listeners here, the list comes first and the error second.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.GetTwoFactorAuthDevicesReturnEvent;

import java.util.List;

class GetTwoFactorAuthDevicesListener extends BaseNetworkPluginController.BaseNetworkListener {

    final UserAppPluginController controller;

    GetTwoFactorAuthDevicesListener(UserAppPluginController controller) {
        controller.super();
        this.controller = controller;
    }

    public void handleFailure(Throwable e) {
        controller.post(new GetTwoFactorAuthDevicesReturnEvent(null, e));
    }

    /**
     * The raw List is passed on without a check, so its elements are whatever type the network
     * layer delivered.
     */
    public void handleSuccess(List response) {
        controller.post(new GetTwoFactorAuthDevicesReturnEvent(response, null));
    }

    @Override
    public void onFailure(Object o) {
        handleFailure((Throwable) o);
    }

    @Override
    public void onSuccess(Object o) {
        handleSuccess((List) o);
    }
}

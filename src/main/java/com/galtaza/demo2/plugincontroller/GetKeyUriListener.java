/*
 * Turns the outcome of the key URI request into a UserGetKeyUriReturnEvent posted through the
 * controller: the error and no data on failure, or a null error and the KeyUriData on success.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.UserGetKeyUriReturnEvent;
import com.galtaza.demo2.models.responses.KeyUriData;

class GetKeyUriListener extends BaseNetworkPluginController.BaseNetworkListener {
    final UserAppPluginController controller;

    GetKeyUriListener(UserAppPluginController controller) {
        controller.super();
        this.controller = controller;
    }

    public void handleFailure(Throwable e) {
        controller.post(new UserGetKeyUriReturnEvent(e, null));
    }

    public void handleSuccess(KeyUriData response) {
        controller.post(new UserGetKeyUriReturnEvent(null, response));
    }

    @Override
    public void onFailure(Object o) {
        handleFailure((Throwable) o);
    }

    @Override
    public void onSuccess(Object o) {
        // The raw result has to be a KeyUriData, or this cast throws a ClassCastException.
        handleSuccess((KeyUriData) o);
    }
}

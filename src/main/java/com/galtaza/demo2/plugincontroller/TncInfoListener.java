/*
 * Bridges a network callback to the event bus: the untyped success or failure result is cast to
 * TncInfo or Throwable and posted through the owning UtilsPluginController as a
 * GetTncInfoReturnEvent, with the other slot left null.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.GetTncInfoReturnEvent;
import com.galtaza.demo2.models.responses.TncInfo;

class TncInfoListener extends BaseNetworkPluginController.BaseNetworkListener {
    final UtilsPluginController controller;

    TncInfoListener(UtilsPluginController controller) {
        // BaseNetworkListener is an inner class, so this qualified super call makes the given
        // controller its enclosing instance.
        controller.super();
        this.controller = controller;
    }

    public void reportFailure(Throwable throwable) {
        controller.post(new GetTncInfoReturnEvent(null, throwable));
    }

    public void postTncInfo(TncInfo tncInfo) {
        controller.post(new GetTncInfoReturnEvent(tncInfo, null));
    }

    @Override
    public void onFailure(Object o) {
        reportFailure((Throwable) o);
    }

    @Override
    public void onSuccess(Object o) {
        postTncInfo((TncInfo) o);
    }
}

/*
 * Reports the result of a global-service lookup through the owning controller using two event
 * types. GetGlobalServiceReturnEvent is posted for a non-null response and
 * GetGlobalServiceFailedEvent for every failure path. Server, network and generic failures each
 * pass on the original throwable, while onSuccess goes through handleResponse.
 */
package com.galtaza.demo2.plugincontroller;

import android.util.Log;

import com.galtaza.demo2.events.GetGlobalServiceFailedEvent;
import com.galtaza.demo2.events.GetGlobalServiceReturnEvent;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.models.responses.GetGlobalServiceResponse;

class GlobalServiceListener extends BaseNetworkPluginController.BaseNetworkListener<GetGlobalServiceResponse> {
    final GlobalServicePluginController plugin;

    GlobalServiceListener(GlobalServicePluginController plugin) {
        // Qualified superclass call: the base listener is an inner class and needs the controller
        // as its enclosing instance.
        plugin.super();
        this.plugin = plugin;
    }

    public void sendFailure(Throwable e) {
        plugin.post(new GetGlobalServiceFailedEvent(e));
    }

    public void handleResponse(GetGlobalServiceResponse response) {
        if (response != null) {
            plugin.post(new GetGlobalServiceReturnEvent(response));
        } else {
            // A null body on success is turned into a failure event holding a RequestException, so
            // the return event never carries null.
            Log.e(GlobalServicePluginController.TAG, "Get global service response NULL");
            plugin.post(new GetGlobalServiceFailedEvent(new RequestException("Unknown Error")));
        }
    }

    @Override
    public void onServerError(Throwable throwable) {
        plugin.post(new GetGlobalServiceFailedEvent(throwable));
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        plugin.post(new GetGlobalServiceFailedEvent(throwable));
    }

    @Override
    public void onFailure(Throwable e) {
        sendFailure(e);
    }

    @Override
    public void onSuccess(GetGlobalServiceResponse response) {
        handleResponse(response);
    }
}

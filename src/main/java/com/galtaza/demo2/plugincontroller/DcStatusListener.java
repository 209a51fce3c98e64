/*
 * Turns the outcome of a data-center status request into one GetDcStatusReturnEvent, posted
 * through the owning controller. The event carries either the response or a throwable, never both.
 * Success goes through handleResponse, while failure, server and network errors each become an
 * error event.
 */
package com.galtaza.demo2.plugincontroller;

import android.util.Log;

import com.galtaza.demo2.events.GetDcStatusReturnEvent;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.models.responses.WrapperResponse;

class DcStatusListener extends BaseNetworkPluginController.BaseNetworkListener<WrapperResponse> {

    final GlobalServicePluginController plugin;

    DcStatusListener(GlobalServicePluginController plugin) {
        // The base listener is an inner class of BaseNetworkPluginController, so the controller
        // must be passed as its enclosing instance.
        plugin.super();
        this.plugin = plugin;
    }

    public void sendFailure(Throwable e) {
        plugin.post(new GetDcStatusReturnEvent(null, e));
    }

    public void handleResponse(WrapperResponse response) {
        if (response != null) {
            plugin.post(new GetDcStatusReturnEvent(response, null));
        } else {
            // A successful call with a null body is still reported as a failure, so subscribers
            // never get both fields null.
            Log.e(GlobalServicePluginController.TAG, "Get DC status response NULL");
            plugin.post(new GetDcStatusReturnEvent(null, new RequestException("Unknown Error")));
        }
    }

    @Override
    public void onServerError(Throwable throwable) {
        plugin.post(new GetDcStatusReturnEvent(null, throwable));
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        plugin.post(new GetDcStatusReturnEvent(null, throwable));
    }

    @Override
    public void onFailure(Throwable e) {
        sendFailure(e);
    }

    @Override
    public void onSuccess(WrapperResponse response) {
        handleResponse(response);
    }
}

/*
 * Relays the reply to a graph data request as a DataGraphInfoReturnEvent, built from either the
 * GraphData or the Throwable. Failure, network error and server error all end in that same error
 * event, so subscribers get one event type on every outcome.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.DataGraphInfoReturnEvent;
import com.galtaza.demo2.models.responses.GraphData;
import com.galtaza.demo2.plugincontroller.BaseNetworkPluginController.BaseNetworkListener;

class DataGraphListener extends BaseNetworkListener<GraphData> {

    final UserDevicePluginController owner;

    DataGraphListener(UserDevicePluginController controller) {
        controller.super();
        owner = controller;
    }

    @Override
    public void onFailure(Throwable throwable) {
        onDataGraphError(throwable);
    }

    @Override
    public void onSuccess(GraphData graphData) {
        onDataGraphLoaded(graphData);
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        // super runs first, so any handling from the base listener finishes before subscribers see
        // the error event; the server-error override below uses the same order.
        super.onNetworkError(throwable);
        owner.post(new DataGraphInfoReturnEvent(throwable));
    }

    @Override
    public void onServerError(Throwable throwable) {
        super.onServerError(throwable);
        owner.post(new DataGraphInfoReturnEvent(throwable));
    }

    public void onDataGraphError(Throwable throwable) {
        owner.post(new DataGraphInfoReturnEvent(throwable));
    }

    public void onDataGraphLoaded(GraphData graphData) {
        owner.post(new DataGraphInfoReturnEvent(graphData));
    }

}

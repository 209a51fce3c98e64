/*
 * Handles the result of a paged device-event list request for DeviceEventPluginController. On
 * success it drops events whose type is "9" and posts EventListDoReturnEvent with the page totals
 * and the list. On a failure or server error it shows feedback and posts
 * EventListDoReturnFaileEvent with the status and error code read from a RequestException. On a
 * network error it posts a NetworkErrorEvent and then a fail event with status 0. Callback
 * arguments arrive as Object because of the raw base type and are cast.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.EventListDoReturnEvent;
import com.galtaza.demo2.events.EventListDoReturnFaileEvent;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.DeviceEventResponse;

import java.util.List;

class EventListLoadListener extends DeviceEventPluginController.BaseNetworkListener {

    final DeviceEventPluginController controller;

    EventListLoadListener(final DeviceEventPluginController controller) {
        // The base is an inner class of the controller, so the controller must be given as the
        // enclosing instance before the field is set.
        controller.super();
        this.controller = controller;
    }

    public void handleLoadFailure(Throwable error) {
        controller.showErrorFeedback(error);
        // The cast assumes the error is a RequestException; any other Throwable throws
        // ClassCastException after the feedback has already been posted.
        RequestException requestException = (RequestException) error;
        int status = requestException.getStatus();
        String errorCode = requestException.getErrorCode();
        controller.post(new EventListDoReturnFaileEvent(status, errorCode, error.getMessage()));
    }

    public void handleLoadSuccess(DeviceEventResponse response) {
        List<DeviceEvent> deviceEventList = response.getEventList();

        if (deviceEventList != null) {
            // Walking backwards keeps the unvisited indices stable when an item is removed. For
            // [A(9), B(9), C], i=2 keeps C, i=1 removes B and i=0 removes A, leaving [C]. A
            // forward walk would skip B after removing A.
            for (int i = deviceEventList.size() -1; i >= 0; i--) {

                DeviceEvent event = deviceEventList.get(i);
                // Events with a null type are kept.
                if (event.getEventType() != null) {
                    if (event.getEventType().equals("9")) {
                        deviceEventList.remove(i);
                    }
                }
            }
        }

        controller.post(new EventListDoReturnEvent(
                response.getTotalPages(),
                response.getTotalPages(),
                response.getEventList()));
    }

    @Override
    public void onFailure(Object error) {
        handleLoadFailure((Throwable) error);
    }

    @Override
    public void onNetworkError(Throwable error) {
        // The base posts NetworkErrorEvent first. The fail event that follows has status 0 and a
        // null error code because no RequestException is read here.
        super.onNetworkError(error);
        // The fail event also ends the pending load, so later pages can still be requested.
        controller.post(new EventListDoReturnFaileEvent(0, null, error.getMessage()));
    }

    @Override
    public void onServerError(Throwable error) {
        // Replaces the base behaviour: a server error shows feedback and posts the fail event, not
        // a ServerErrorEvent.
        handleLoadFailure(error);
    }

    @Override
    public void onSuccess(Object response) {
        // The cast requires the manager to deliver a DeviceEventResponse.
        handleLoadSuccess((DeviceEventResponse) response);
    }
}

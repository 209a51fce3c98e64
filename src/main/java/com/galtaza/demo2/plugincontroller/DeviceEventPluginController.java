/*
 * Turns device-event requests from the event bus into DeviceEventManager calls and posts the
 * outcomes back as events. It covers loading a page of events, loading one event's detail,
 * deleting one owned or shared event, deleting all events of a device, and deleting batches of
 * event IDs grouped by device. Most listeners are fields shared by all requests. The batch-delete
 * listeners are created per request, so they can reach the triggering event. Most failures also
 * post a ShowFeedbackMessageEvent through showErrorFeedback. Batch deletion is ordered: shared
 * events are deleted only after the owned deletion succeeds, or straight away when there are no
 * owned events.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.DeleteDeviceEvent;
import com.galtaza.demo2.events.DeleteDeviceEventFailEvent;
import com.galtaza.demo2.events.DeleteDeviceEventSuccessEvent;
import com.galtaza.demo2.events.DeleteDeviceEvents;
import com.galtaza.demo2.events.DeleteDeviceEventsReturnEvent;
import com.galtaza.demo2.events.DeleteShareDeviceEvent;
import com.galtaza.demo2.events.DeleteShareDeviceEventFailEvent;
import com.galtaza.demo2.events.DeleteShareDeviceEventSuccessEvent;
import com.galtaza.demo2.events.DeleteSharedDeviceEventsReturnEvent;
import com.galtaza.demo2.events.EventDetailDoLoadEvent;
import com.galtaza.demo2.events.EventDetailDoReturnEvent;
import com.galtaza.demo2.events.EventDetailLoadFailEvent;
import com.galtaza.demo2.events.EventListDoDeleteEvent;
import com.galtaza.demo2.events.EventListDoDeleteReturnEvent;
import com.galtaza.demo2.events.EventListDoLoadEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.manager.DeviceEventManager;
import com.galtaza.demo2.models.responses.DeleteEventResponse;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class DeviceEventPluginController extends BaseNetworkPluginController {

    private DeviceEventManager deviceEventManager;

    public DeviceEventPluginController() {
        // Built with the inherited invalid-token handler so that token expiry and refresh during
        // requests reach the bus and SettingPreferences.
        deviceEventManager = new DeviceEventManager(getInvalidTokenHandler());
    }

    /* LOAD LIST EVENT */
    @Subscribe
    public void onEvent(EventListDoLoadEvent event) {
        // Device IDs, date range and page number are passed through unchanged; the result reaches
        // eventListLoadListener.
        deviceEventManager.getListDeviceEvent(event.getDeviceIds(), event.getStartDate(), event.getEndDate(), event.getPage(), eventListLoadListener);
    }

    /**
     * Declared with the raw BaseNetworkListener type, so EventListLoadListener receives Object in
     * onSuccess and onFailure and casts it. Passing this gives the listener its controller for
     * posting events.
     */
    BaseNetworkListener eventListLoadListener = new EventListLoadListener(this);

    /* SHOW ERROR FEEDBACK */
    final void showErrorFeedback(Throwable error) {
        // Package-private and final so EventListLoadListener in the same package can reuse it with
        // this exact behaviour.
        post(new ShowFeedbackMessageEvent(error.getMessage()));
    }

    /* EVENT DETAIL */
    @Subscribe
    public void onEvent(EventDetailDoLoadEvent event) {
        deviceEventManager.getDeviceEventDetail(event.getDeviceId(), event.getEventId(), eventDetailListener);
    }

    DeviceEventManager.OnGetDeviceEventDetailListener eventDetailListener = new DeviceEventManager.OnGetDeviceEventDetailListener() {
        @Override
        public void onFailure(Throwable error) {
            // Feedback is posted before the fail event, so any subscriber sees the message first.
            showErrorFeedback(error);
            post(new EventDetailLoadFailEvent(error));
        }

        @Override
        public void onSuccess(DeviceEvent deviceDeviceEvent) {
            post(new EventDetailDoReturnEvent(deviceDeviceEvent));
        }
    };

    /* DELETE SINGLE EVENT */
    @Subscribe
    public void onEvent(DeleteDeviceEvent event) {
        // A null or empty list returns without posting anything, so a waiting caller gets neither
        // a success nor a fail event.
        List<TimelineEvent> deviceEvents = event.getMDeviceEvents();
        if (deviceEvents != null && !deviceEvents.isEmpty()) {
            // Only a list of exactly one event reaches the server; its device ID and event ID
            // identify the target.
            if (deviceEvents.size() == 1) {
                TimelineEvent singleEvent = deviceEvents.get(0);
                deviceEventManager.deleteSingleDeviceEvent(singleEvent.getDeviceId(), singleEvent.getId(), deleteSingleEventListener);
            } else {
                // Two or more events are rejected locally. The fail event is posted with a delay
                // of 1000, but the feedback is shown at once.
                Exception error = new Exception("Delete multiple events: Not supported yet.");
                postDelay(new DeleteDeviceEventFailEvent(error), 1000);
                showErrorFeedback(error);
            }
        }
    }

    /**
     * Shared by every single-delete request; the result is ignored and only a success event is
     * posted.
     */
    DeviceEventManager.OnDeleteSingleDeviceEvent deleteSingleEventListener = new DeviceEventManager.OnDeleteSingleDeviceEvent() {
        @Override
        public void onFailure(Throwable error) {
            showErrorFeedback(error);
            post(new DeleteDeviceEventFailEvent(error));
        }

        @Override
        public void onSuccess(DeleteEventResponse result) {
            post(new DeleteDeviceEventSuccessEvent());
        }
    };

    @Subscribe
    public void onEvent(DeleteShareDeviceEvent event) {
        // Uses the same rules as the owned case: a null or empty list does nothing, and more than
        // one event gets a delayed fail event.
        List<TimelineEvent> deviceEvents = event.getMDeviceEvents();
        if (deviceEvents != null && !deviceEvents.isEmpty()) {
            if (deviceEvents.size() == 1) {
                TimelineEvent singleEvent = deviceEvents.get(0);
                deviceEventManager.deleteSingleShareDeviceEvent(singleEvent.getDeviceId(), singleEvent.getId(), deleteSingleShareEventListener);
            } else {
                Exception error = new Exception("Delete multiple share events: Not supported yet.");
                postDelay(new DeleteShareDeviceEventFailEvent(error), 1000);
                showErrorFeedback(error);
            }
        }
    }

    DeviceEventManager.OnDeleteSingleShareDeviceEventListener deleteSingleShareEventListener = new DeviceEventManager.OnDeleteSingleShareDeviceEventListener() {
        @Override
        public void onFailure(Throwable error) {
            showErrorFeedback(error);
            post(new DeleteShareDeviceEventFailEvent(error));
        }

        @Override
        public void onSuccess(DeleteEventResponse result) {
            post(new DeleteShareDeviceEventSuccessEvent());
        }
    };

    /* DELETE ALL EVENT */
    @Subscribe
    public void onEvent(EventListDoDeleteEvent event) {
        // isOwner chooses between the owned and the shared endpoint; both report to the same
        // listener.
        if (event.isOwner()) {
            deviceEventManager.deleteAllDeviceEvents(event.getDeviceId(), deleteAllEventsListener);
        } else {
            deviceEventManager.deleteAllSharedDeviceEvents(event.getDeviceId(), deleteAllEventsListener);
        }
    }

    // Use the same delete listener for both own events and shared events
    DeviceEventManager.OnDeleteAllDeviceEventsListener deleteAllEventsListener = new DeviceEventManager.OnDeleteAllDeviceEventsListener() {
        @Override
        public void onFailure(Throwable error) {
            // Success and failure post the same event type, and only a failure sets its error, so
            // subscribers must check it to tell the two apart.
            EventListDoDeleteReturnEvent event = new EventListDoDeleteReturnEvent();
            event.setError(error);
            post(event);

            showErrorFeedback(error);
        }

        @Override
        public void onSuccess(DeleteEventResponse result) {
            post(new EventListDoDeleteReturnEvent());
        }
    };

    @Subscribe
    public void onEvent(DeleteDeviceEvents event) {
        // A null or empty owned map skips the owned request and goes straight to the shared step.
        if (event.getEventIdByDeviceMapping() != null && !event.getEventIdByDeviceMapping().isEmpty()) {

            // A new listener is built per request so onSuccess can read this event's shared
            // mapping.
            deviceEventManager.deleteDeviceEvents(event.getEventIdByDeviceMapping(), new DeviceEventManager.OnDeleteDeviceEventsListener() {
                @Override
                public void onFailure(Throwable error) {
                    // When the owned deletion fails, the shared step never runs and no
                    // DeleteSharedDeviceEventsReturnEvent is posted.
                    post(new DeleteDeviceEventsReturnEvent(error));
                }

                @Override
                public void onSuccess(List deletedEventIds) {
                    post(new DeleteDeviceEventsReturnEvent(deletedEventIds));
                    // After a successful owned deletion, a null shared map posts no shared return
                    // event, unlike the else branch below, where a null map yields an empty one.
                    if (event.getEventIdBySharedDeviceMapping() != null) {
                        deleteSharedDeviceEvents(event.getEventIdBySharedDeviceMapping());
                    }
                }
            });
        } else {
            // With no owned events, shared deletion runs at once. deleteSharedDeviceEvents treats a
            // null map as empty.
            deleteSharedDeviceEvents(event.getEventIdBySharedDeviceMapping());
        }
    }

    /**
     * Public, so the shared step can also be started by itself with a map from device ID to event
     * IDs.
     */
    public void deleteSharedDeviceEvents(final Map<String, List<String>> eventIdBySharedDeviceMapping) {

        // A null or empty map makes no request but still posts an empty result, so subscribers always get
        // a return event.
        if (eventIdBySharedDeviceMapping == null || eventIdBySharedDeviceMapping.isEmpty()) {
            post(new DeleteSharedDeviceEventsReturnEvent(new ArrayList<>()));
        } else {
            // This listener is built per call; success posts the deleted shared IDs and failure
            // posts the error, both in the same event type.
            deviceEventManager.deleteSharedDeviceEvents(eventIdBySharedDeviceMapping, new DeviceEventManager.OnDeleteDeviceEventsListener() {
                @Override
                public void onFailure(Throwable error) {
                    post(new DeleteSharedDeviceEventsReturnEvent(error));
                }

                @Override
                public void onSuccess(List deletedSharedEventIds) {
                    post(new DeleteSharedDeviceEventsReturnEvent(deletedSharedEventIds));
                }
            });
        }
    }
}

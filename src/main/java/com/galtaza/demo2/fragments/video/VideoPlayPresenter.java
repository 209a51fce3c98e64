/*
 * Turns three view requests into load events posted on the event bus: a device by guid, a shared
 * device by id, and an event's detail. Each returned success or failure event is routed to the
 * matching view callback. Every handler checks view for null first, so a reply that arrives while
 * no view is set is dropped.
 */
package com.galtaza.demo2.fragments.video;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DeviceDoLoadEvent;
import com.galtaza.demo2.events.DeviceDoLoadFailEvent;
import com.galtaza.demo2.events.DeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.EventDetailDoLoadEvent;
import com.galtaza.demo2.events.EventDetailDoReturnEvent;
import com.galtaza.demo2.events.EventDetailLoadFailEvent;
import com.galtaza.demo2.events.ShareDeviceDoLoadEvent;
import com.galtaza.demo2.events.ShareDeviceDoLoadReturnEvent;

import org.greenrobot.eventbus.Subscribe;

public class VideoPlayPresenter extends EventListeningPresenter<VideoPlayView> {

    public void loadDevice(String guid) {
        this.post(new DeviceDoLoadEvent(guid));
    }

    public void loadEventDetail(String deviceGuid, String eventId) {
        this.post(new EventDetailDoLoadEvent(deviceGuid, eventId));
    }

    public void loadShareDevice(String id) {
        this.post(new ShareDeviceDoLoadEvent(id));
    }

    @Subscribe
    public void onEvent(EventDetailDoReturnEvent event) {
        if (view != null) {
            view.updateEvent(event.getEvent());
        }
    }

    @Subscribe
    public void onEvent(EventDetailLoadFailEvent event) {
        // Only the event-detail failure path hides the loading state; the success path leaves that
        // to the view.
        if (this.view != null) {
            this.view.showLoading(false);
            this.view.onLoadEventFail(event.getError());
        }
    }

    @Subscribe
    public void onEvent(DeviceDoLoadReturnEvent event) {
        if (view != null) {
            view.updateDeviceInfo(event.getDevice());
        }
    }

    @Subscribe
    public void onEvent(DeviceDoLoadFailEvent event) {
        if (view != null) {
            view.onLoadDeviceInfoFail(event.getError());
        }
    }

    @Subscribe
    public void onEvent(ShareDeviceDoLoadReturnEvent event) {
        if (view != null) {
            // The share reply carries either an error or a device. A non-null error wins and no
            // device is shown; otherwise the device goes to the same updateDeviceInfo used by a
            // normal device load.
            if (event.getError() != null) {
                view.onLoadShareDeviceInfoFailed(event.getError());
            } else {
                view.updateDeviceInfo(event.getDevice());
            }
        }
    }

}

/*
 * Asks for firmware release notes by posting request events on the event bus, then relays the
 * matching reply events to the attached view. Each request turns the view's spinner on; each reply
 * turns it off, then shows the notes or, on error, a toast. There are two parallel paths: device
 * notes keyed by the model id taken from the udid, and base-station notes keyed by the udid
 * itself.
 */
package com.galtaza.demo2.fragments.releasenote;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.GetFirmwareReleaseNoteEvent;
import com.galtaza.demo2.events.GetFirmwareReleaseNoteReturnEvent;
import com.galtaza.demo2.events.GetPuFirmwareReleaseNoteEvent;
import com.galtaza.demo2.events.GetPuFirmwareReleaseNoteReturnEvent;
import com.galtaza.demo2.events.ReloadDeviceInfoEvent;
import com.utils.DeviceCap;

import org.greenrobot.eventbus.Subscribe;

public class TyFirmwareReleaseNotePresenter extends EventListeningPresenter<TyFirmwareReleaseNoteView>{

    public void getFirmwareReleaseNotes(String udid, String currentVersion) {
        // The request carries the model id derived from the udid, not the udid.
        String modelId = DeviceCap.getModelFromUdid(udid);

        // view is null while the presenter is not started, so the request is still posted but no
        // spinner is shown.
        if(view != null) {
            view.showLoading(true);
        }
        post(new GetFirmwareReleaseNoteEvent(modelId, currentVersion));
    }

    public void getPuFirmwareReleaseNotes(String udid, String currentVersion) {
        if(view != null) {
            view.showLoading(true);
        }
        post(new GetPuFirmwareReleaseNoteEvent(udid, currentVersion));
    }

    @Subscribe
    public void onEvent(Object event) {}

    @Subscribe
    public void onEvent(GetFirmwareReleaseNoteReturnEvent event) {
        if(view != null) {
            view.showLoading(false);
        }
        // The response is only passed on when the reply carries no error.
        if(event.getError() != null) {
            if(view != null) {
                String part1msg = AndroidApplication.getStringResource(R.string.release_note_label);

                view.showToast(AndroidApplication.getStringResource(R.string.get_command_failed, part1msg));
            }
        } else {
            if(view != null) {
                view.showReleaseNotes(event.getResponse());
            }
        }
    }

    @Subscribe()
    public void onEvent(GetPuFirmwareReleaseNoteReturnEvent event) {
        if(view != null) {
            view.showLoading(false);
        }
        // Same handling as the device reply, for the base-station notes reply.
        if(event.getError() != null) {
            if(view != null) {
                String part1msg = AndroidApplication.getStringResource(R.string.release_note_label);

                view.showToast(AndroidApplication.getStringResource(R.string.get_command_failed, part1msg));
            }
        } else {
            if(view != null) {
                view.showReleaseNotes(event.getResponse());
            }
        }
    }

    public void notifyReloadDeviceInfo() {
        // Posted as sticky, so a subscriber that registers later still receives the reload
        // request.
        postSticky(new ReloadDeviceInfoEvent());
    }
}

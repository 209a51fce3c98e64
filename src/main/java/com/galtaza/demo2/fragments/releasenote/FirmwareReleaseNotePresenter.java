/*
 * Requests firmware release notes for a device and shows them through a FirmwareReleaseNoteView.
 * Each request method turns on the view's loading indicator and posts a request event. The
 * matching return event arrives at one of the @Subscribe handlers, which turns loading off and
 * shows either the response text or a failure toast. The view may be null at any of these points,
 * so every view call is guarded.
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

public class FirmwareReleaseNotePresenter extends EventListeningPresenter<FirmwareReleaseNoteView> {

    public FirmwareReleaseNotePresenter() {
    }

    /**
     * The model is derived from the device udid through DeviceCap before the request is posted,
     * whereas getPuFirmwareReleaseNotes takes the model as given.
     */
    public void getFirmwareReleaseNotes(String udid, String firmwareToUpdate){
        String model = DeviceCap.getModelFromUdid(udid);
        if (view != null) {
            view.showLoading(true);
        }

        post(new GetFirmwareReleaseNoteEvent(model, firmwareToUpdate));
    }

    public void getPuFirmwareReleaseNotes(String model, String fwVersion){
        if (view != null) {
            view.showLoading(true);
        }
        post(new GetPuFirmwareReleaseNoteEvent(model, fwVersion));
    }

    /**
     * Only posts the reload event through postSticky; no reply is handled here.
     */
    public void notifyReloadDeviceInfo() {
        postSticky(new ReloadDeviceInfoEvent());
    }

    @Subscribe
    public void onEvent(Object o) {
    }

    /**
     * Loading is switched off before the error check, so the indicator clears on both success and
     * failure.
     */
    @Subscribe
    public void onEvent(GetFirmwareReleaseNoteReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
        }

        if (event.getError() != null) {
            if (view != null) {
                // The failure toast is the get_command_failed string formatted with the
                // release-note label as its argument.
                String label = AndroidApplication.getStringResource(R.string.release_note_label);
                view.showToast(AndroidApplication.getStringResource(R.string.get_command_failed, label));
            }
        } else {
            if (view != null) {
                view.showReleaseNotes(event.getResponse());
            }
        }
    }

    @Subscribe
    public void onEvent(GetPuFirmwareReleaseNoteReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
        }

        if (event.getError() != null) {
            if (view != null) {
                String label = AndroidApplication.getStringResource(R.string.release_note_label);
                view.showToast(AndroidApplication.getStringResource(R.string.get_command_failed, label));
            }
        } else {
            if (view != null) {
                view.showReleaseNotes(event.getResponse());
            }
        }
    }
}

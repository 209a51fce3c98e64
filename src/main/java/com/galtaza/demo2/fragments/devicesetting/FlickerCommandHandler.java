/*
 * Receives the result of a flicker-rate command, setting fragment.flickerChanging to false before
 * posting FlickerFailRunnable on failure or FlickerSuccessRunnable on any response. A response
 * also records a tracking event for the requested flicker value.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.utils.TrackUtils;

class FlickerCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    final String flicker;

    FlickerCommandHandler(DeviceSettingFragment fragment, String flicker) {
        this.fragment = fragment;
        this.flicker = flicker;
    }

    @Override
    public void onCommandFailed() {
        fragment.flickerChanging = false;
        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set flicker fail");
        fragment.uiHandler.post(new FlickerFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String commandId, String message) {
        fragment.flickerChanging = false;

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set flicker res: " + message);

        fragment.uiHandler.post(new FlickerSuccessRunnable(this));
        // The event is sent from this callback and not from the posted runnable; for a flicker of
        // "50" the tracked value is "50Hz".
        TrackUtils.trackUserClick("Camera Settings/Light Source Frequency", flicker + "Hz", fragment.device);
    }
}

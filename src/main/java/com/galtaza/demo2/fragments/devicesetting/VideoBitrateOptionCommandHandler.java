/*
 * Receives the result of a bitrate option command, setting fragment.bitRateLimitLoading to false
 * before posting VideoBitrateOptionFailRunnable or VideoBitrateOptionResponseRunnable.
 * updateDisplay chooses how the response runnable applies bitRateOption: directly on the bitrate
 * setting view, or through fragment.updateBitRate.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class VideoBitrateOptionCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    final boolean updateDisplay;
    final String bitRateOption;

    VideoBitrateOptionCommandHandler(DeviceSettingFragment fragment, boolean updateDisplay, String bitRateOption) {
        this.fragment = fragment;
        this.updateDisplay = updateDisplay;
        this.bitRateOption = bitRateOption;
    }

    @Override
    public void onCommandFailed() {
        fragment.bitRateLimitLoading = false;

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set video bitrate option fail");
        fragment.uiHandler.post(new VideoBitrateOptionFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String commandId, String message) {
        fragment.bitRateLimitLoading = false;

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set video bitrate option res: " + message);
        // Any reply counts as success; the message is only logged and is not passed on.
        fragment.uiHandler.post(new VideoBitrateOptionResponseRunnable(this));
    }
}

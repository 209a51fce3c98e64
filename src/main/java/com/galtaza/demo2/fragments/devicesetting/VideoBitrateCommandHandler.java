/*
 * Receives the result of a video bitrate command. It sets fragment.bitRateLoading to false, then
 * posts VideoBitrateFailRunnable or VideoBitrateResponseRunnable with the reply. commandName is
 * kept because the response runnable builds the expected success reply from it. bitRate is the
 * seek bar value that is stored once the change is confirmed.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class VideoBitrateCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    final String commandName;
    final int bitRate;

    VideoBitrateCommandHandler(DeviceSettingFragment fragment, String commandName, int bitRate) {
        this.fragment = fragment;
        this.commandName = commandName;
        this.bitRate = bitRate;
    }

    @Override
    public void onCommandFailed() {
        fragment.bitRateLoading = false;

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set video bitrate fail");
        fragment.uiHandler.post(new VideoBitrateFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String commandId, String message) {
        fragment.bitRateLoading = false;

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set video bitrate res: " + message);
        fragment.uiHandler.post(new VideoBitrateResponseRunnable(this, message));
    }
}

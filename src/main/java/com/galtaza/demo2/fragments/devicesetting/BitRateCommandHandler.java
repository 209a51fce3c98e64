/*
 * Receives the result of a video bitrate change and hands the view work to the fragment's
 * uiHandler. Both callbacks first clear the fragment's bitRateLoading flag and then post a failure
 * or success runnable. A reply of any content counts as success, because onCommandResponse never
 * inspects it.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class BitRateCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    /**
     * This is the requested bitrate; BitRateSuccessRunnable writes it into the setting, since the
     * reply itself is not parsed.
     */
    final String bitRate;

    BitRateCommandHandler(DeviceSettingFragment deviceSettingFragment, String bitRate) {
        this.fragment = deviceSettingFragment;
        this.bitRate = bitRate;
    }

    @Override
    public void onCommandFailed() {
        fragment.bitRateLoading = false;

        Log.d("DeviceSettingFragment", "Set video bitrate fail");

        // post to handle view
        fragment.uiHandler.post(new BitRateFailureRunnable(this));
    }

    @Override
    public void onCommandResponse(String command, final String response) {
        fragment.bitRateLoading = false;

        Log.d("DeviceSettingFragment", "Set video bitrate res: " + response);

        fragment.uiHandler.post(new BitRateSuccessRunnable(this));
    }
}

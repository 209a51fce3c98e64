/*
 * Callback for a combined speaker and mic volume command. It carries the response key, the success
 * and failure string ids, and the volumes that were sent, and hands them to
 * SpeakerMicVolumeResultTask or SpeakerMicVolumeFailTask through fragment.uiHandler.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class SpeakerMicVolumeHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    /**
     * Prefix of a successful reply, which the result task checks as key + ": 0".
     */
    final String key;
    final int successStringId;
    final int newSpeakerVolume;
    final int newMicVolume;
    final int failStringId;

    SpeakerMicVolumeHandler(DeviceSettingFragment fragment, String key, int successStringId, int newSpeakerVolume, int newMicVolume, int failStringId) {
        this.fragment = fragment;
        this.key = key;
        this.successStringId = successStringId;
        this.newSpeakerVolume = newSpeakerVolume;
        this.newMicVolume = newMicVolume;
        this.failStringId = failStringId;
    }

    @Override
    public void onCommandResponse(String request, String response) {
        // This flag is cleared in both callbacks before posting, so it is reset whatever the
        // outcome.
        fragment.isLoadingPictureMode   = false;
        Log.d("DeviceSettingFragment", "Set speaker & mic volume res: " + response);

        fragment.uiHandler.post(new SpeakerMicVolumeResultTask(this, response));
    }

    @Override
    public void onCommandFailed() {
        fragment.isLoadingPictureMode   = false;
        Log.d("DeviceSettingFragment", "Set speaker & mic volume fail");

        fragment.uiHandler.post(new SpeakerMicVolumeFailTask(this));
    }
}

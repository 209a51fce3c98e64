/*
 * Receives the result of a call-waiting duration command and hands the view work to
 * fragment.uiHandler. A failure posts CallWaitingFailRunnable and any response posts
 * CallWaitingSuccessRunnable. Both paths first set fragment.callWaitingChanging to false, and the
 * requested duration is kept so the success runnable can display it.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class CallWaitingCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    final String duration;

    CallWaitingCommandHandler(DeviceSettingFragment fragment, String duration) {
        this.fragment = fragment;
        this.duration = duration;
    }

    @Override
    public void onCommandFailed() {
        fragment.callWaitingChanging = false;
        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set call wait fail");
        fragment.uiHandler.post(new CallWaitingFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String commandId, String message) {
        // Any reply counts as success here, because the message text is only logged and never
        // checked.
        fragment.callWaitingChanging = false;

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set call wait res: " + message);

        fragment.uiHandler.post(new CallWaitingSuccessRunnable(this));
    }
}

/*
 * Receives the device's outcome for a clear-repeater-info command. It posts a task holding this
 * handler, and through it the repeater, to the presenter's mainHandler. It posts in both cases
 * without checking for a view.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.models.responses.Device;

class ClearRepeaterInfoHandler implements ICommandCommunicatorHandler {

    final DeviceSettingPresenter presenter;
    /**
     * This is kept so that the response task can remove this same repeater on the server.
     */
    final Device repeater;

    ClearRepeaterInfoHandler(DeviceSettingPresenter presenter, Device repeater) {
        this.presenter = presenter;
        this.repeater = repeater;
    }

    @Override
    public void onCommandResponse(String command, String res) {
        Log.d(DeviceSettingPresenter.TAG, "On clear repeater info done, res: " + res);
        presenter.mainHandler.post(new ClearRepeaterInfoResponseTask(this, res));
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "On clear repeater info failed");
        presenter.mainHandler.post(new ClearRepeaterInfoFailureTask(this));
    }
}

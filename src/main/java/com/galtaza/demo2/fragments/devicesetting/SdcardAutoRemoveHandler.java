/*
 * Forwards the result of an SD-card auto-remove change to the presenter's mainHandler. It keeps
 * the requested value so the task can confirm it or reverse it.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class SdcardAutoRemoveHandler implements ICommandCommunicatorHandler {

    final DeviceSettingPresenter presenter;
    final boolean autoRemove;

    SdcardAutoRemoveHandler(DeviceSettingPresenter presenter, boolean autoRemove) {
        this.presenter = presenter;
        this.autoRemove = autoRemove;
    }

    @Override
    public void onCommandResponse(String command, String res) {

        Log.d(DeviceSettingPresenter.TAG, "Update sdcard auto remove res: " + res);
        // Replies are posted only while a view exists, but failures are posted in any case. Both
        // tasks check the view again.
        if (presenter.view != null) {
            presenter.mainHandler.post(new SdcardAutoRemoveResponseTask(this, res));
        }
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Update sdcard auto remove fail");
        presenter.mainHandler.post(new SdcardAutoRemoveFailureTask(this));
    }
}

/*
 * Receives the result of a ceiling mount command. It passes that result to presenter.mainHandler
 * as a failure task or as a response task. Each task carries this handler and the raw reply,
 * instead of being handled on the thread that delivered the callback.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class CeilingMountCommandHandler implements ICommandCommunicatorHandler {

    final DeviceSettingPresenter presenter;
    /**
     * The requested value, kept so the posted task can read it through this handler.
     */
    final boolean ceilingMount;

    CeilingMountCommandHandler(DeviceSettingPresenter presenter, boolean ceilingMount) {
        this.presenter = presenter;
        this.ceilingMount = ceilingMount;
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Set ceiling mount fail");
        presenter.mainHandler.post(new CeilingMountFailureTask(this));
    }

    @Override
    public void onCommandResponse(String cmd, String res) {
        Log.d(DeviceSettingPresenter.TAG, "Set ceiling mount res: " + res);
        presenter.mainHandler.post(new CeilingMountResponseTask(this,res));
    }
}

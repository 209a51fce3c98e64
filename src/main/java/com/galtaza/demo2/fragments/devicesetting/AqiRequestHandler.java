/*
 * Receives the outcome of an AQI enable or disable command and posts AqiFailTask or AqiResultTask
 * to fragment.uiHandler, which do all the fragment work. enableValue travels with the handler so
 * those tasks know which way the request went.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class AqiRequestHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    final int enableValue;

    AqiRequestHandler(DeviceSettingFragment fragment, int enableValue) {
        this.fragment = fragment;
        this.enableValue = enableValue;
    }

    @Override
    public void onCommandFailed() {
        Log.d("DeviceSettingFragment", "enableAqiReq fail" );

        fragment.uiHandler.post(new AqiFailTask(this));
    }

    @Override
    public void onCommandResponse(String request, String response) {
        Log.d("DeviceSettingFragment", "enableAqiReq res: " + response);

        fragment.uiHandler.post(new AqiResultTask(this, response));
    }
}

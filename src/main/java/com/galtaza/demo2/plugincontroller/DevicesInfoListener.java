/*
 * Handles the reply to the all-devices info request. On success it stores the account's maximum
 * device number in SettingPreferences and then posts a DevicesInfoReturnEvent with the data.
 * Failure and server error each post that event carrying the Throwable instead. Network errors are
 * not overridden here and get only the base listener's handling.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.plugincontroller.BaseNetworkPluginController.BaseNetworkListener;

class DevicesInfoListener extends BaseNetworkListener<UserDevicesInfo> {
    final UserDevicePluginController owner;

    DevicesInfoListener(UserDevicePluginController controller) {
        controller.super();
        owner = controller;
    }

    @Override
    public void onFailure(Throwable throwable) {
        onDevicesInfoError(throwable);
    }

    @Override
    public void onServerError(Throwable throwable) {
        super.onServerError(throwable);
        owner.post(new DevicesInfoReturnEvent(throwable));
    }

    @Override
    public void onSuccess(UserDevicesInfo userDevicesInfo) {
        onDevicesInfoLoaded(userDevicesInfo);
    }

    public void onDevicesInfoLoaded(UserDevicesInfo userDevicesInfo) {
        // A null payload skips the preference write but is still posted, so subscribers must
        // accept a null UserDevicesInfo.
        if (userDevicesInfo != null) {
            SettingPreferences settingPreferences = new SettingPreferences();
            settingPreferences.putMaxDeviceNumber(userDevicesInfo.getMaxDeviceNo());
        }
        owner.post(new DevicesInfoReturnEvent(userDevicesInfo));

    }

    public void onDevicesInfoError(Throwable throwable) {
        owner.post(new DevicesInfoReturnEvent(throwable));
    }
}

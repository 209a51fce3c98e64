package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.DeviceListDoReturnEvent;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.plugincontroller.BaseNetworkPluginController.BaseNetworkListener;

import java.util.List;

/**
 * Posts the device list, or a null list for any failure, except on 401.
 */
class DeviceListListener extends BaseNetworkListener<List<Device>> {

    final UserDevicePluginController owner;

    DeviceListListener(UserDevicePluginController controller) {
        // controller.super() makes controller the enclosing instance of the inner BaseNetworkListener
        // superclass; owner holds the same controller for posting.
        controller.super();
        owner = controller;
    }

    @Override
    public void onFailure(Throwable throwable) {
       onDeviceListError(throwable);
    }

    @Override
    public void onSuccess(List<Device> devices) {
        onDeviceListLoaded(devices);
    }

    public void onDeviceListLoaded(List<Device> devices) {
        owner.post(new DeviceListDoReturnEvent(devices));
    }

    public void onDeviceListError(Throwable throwable) {
        if(throwable instanceof RequestException) {
            RequestException requestException = (RequestException)throwable;
            // On 401 no DeviceListDoReturnEvent is posted at all; only the stored refresh token is
            // cleared.
            if (requestException.getStatus() == 401) {
                //Unauthorized --> clear the stored refresh token
                SettingPreferences settingPreferences = new SettingPreferences();
                settingPreferences.clearRefreshToken();
            } else {
                //some other errors --> devices list will be null
                owner.post(new DeviceListDoReturnEvent(null));
            }
        }
        //other exceptions
        else {
            //some other errors --> devices list will be null
            owner.post(new DeviceListDoReturnEvent(null));
        }
    }

    /**
     * Server errors post a null list directly and do not call super.
     */
    @Override
    public void onServerError(Throwable throwable) {
        owner.post(new DeviceListDoReturnEvent(null));
    }
}

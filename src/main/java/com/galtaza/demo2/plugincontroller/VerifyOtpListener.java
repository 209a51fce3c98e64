/*
 * Handles the result of OTP verification. On success it sets the returned access token in
 * ServiceGenerator and saves it in SettingPreferences, does the same for the refresh token when
 * one is present, and then posts UserVerifyOtpReturnEvent. On failure it posts the event with only
 * the error.
 */
package com.galtaza.demo2.plugincontroller;

import android.text.TextUtils;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.events.UserVerifyOtpReturnEvent;
import com.galtaza.demo2.models.responses.VerifyOtpResponse;
import com.galtaza.demo2.persistances.SettingPreferences;

class VerifyOtpListener extends BaseNetworkPluginController.BaseNetworkListener {

    final UserAppPluginController controller;

    VerifyOtpListener(UserAppPluginController controller) {
        controller.super();
        this.controller = controller;
    }

    public void handleFailure(Throwable e) {
        controller.post(new UserVerifyOtpReturnEvent(e, null));
    }

    public void handleSuccess(VerifyOtpResponse response) {
        //set access token
        ServiceGenerator.setAccessToken(response.getAccessToken());
        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.putAccessToken(response.getAccessToken());

        //refresh token
        if (TextUtils.isEmpty(response.getRefreshToken()) == false) {
            ServiceGenerator.setRefreshToken(response.getRefreshToken());
            settingPreferences.putRefreshToken(response.getRefreshToken());
        }

        controller.post(new UserVerifyOtpReturnEvent(null, response));
    }

    @Override
    public void onFailure(Object o) {
        handleFailure((Throwable) o);
    }

    @Override
    public void onSuccess(Object o) {
        handleSuccess((VerifyOtpResponse) o);
    }
}

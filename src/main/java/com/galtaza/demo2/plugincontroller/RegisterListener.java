/*
 * Completes an account registration for UserPluginController. On success, RegisterResponse fields
 * are written to analytics and setting preferences, and then UserDoRegisterReturnedEvent is
 * posted. Failures are tracked under a reason label: server and network errors keep the base
 * listener's handling and add "Server Error" or "No Network". A failure passed to onFailure goes
 * to the owner's showError and is tracked as "Others".
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.UserDoRegisterReturnedEvent;
import com.galtaza.demo2.models.responses.RegisterResponse;
import com.galtaza.demo2.persistances.AnalyticsPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.TrackUtils;

@SuppressWarnings("unchecked")
class RegisterListener extends BaseNetworkPluginController.BaseNetworkListener {
    final UserPluginController owner;

    RegisterListener(UserPluginController owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(final Object o) {
        // A success object that is not a RegisterResponse makes this cast throw
        // ClassCastException.
        handleRegister((RegisterResponse)o);
    }

    @Override
    public void onFailure(final Object o) {
        handleError((Throwable) o);
    }

    @Override
    public void onServerError(Throwable t) {
        super.onServerError(t);

        TrackUtils.trackRegisterAccountFailEvent("Server Error");
    }

    @Override
    public void onNetworkError(Throwable t) {
        super.onNetworkError(t);

        TrackUtils.trackRegisterAccountFailEvent("No Network");
    }

    public void handleError(Throwable t) {
        // No registration return event is posted here; the only event is the
        // ShowFeedbackMessageEvent built by showError.
        owner.showError(t);
        TrackUtils.trackRegisterAccountFailEvent("Others");
    }

    /**
     * Stores the registered account and its tokens, then reports the result.
     *
     * @param toRegisterResponse
     */
    public void handleRegister(RegisterResponse toRegisterResponse) {
            /*
             * Store user tracking for details.
             */
        AnalyticsPreferences sharedPreferences = new AnalyticsPreferences();
        // The analytics copy of the user name and the success flag are stored before the setting
        // preferences are touched.
        sharedPreferences.putRegisterUsername(toRegisterResponse.getUser_name());
        sharedPreferences.putRegisterAccountSuccess(true);

            /*
             * Store Token after user finish register account
             */
        SettingPreferences settingPreferences = new SettingPreferences();
        // Unlike the login path in UserPluginController, no token expiry time is stored after
        // registration.
        settingPreferences.putAccessToken(toRegisterResponse.getAccessToken());
        settingPreferences.putRefreshToken(toRegisterResponse.getRefreshToken());
        settingPreferences.putLastLoginUserName(toRegisterResponse.getUser_name());
        settingPreferences.putUserEmail(toRegisterResponse.getEmail());

        owner.post(new UserDoRegisterReturnedEvent(toRegisterResponse));
    }
}

/*
 * Handles the token response of a manual or automatic OAuth login for one specific login event. On
 * success it stores tokens and credentials, posts the result event for the login mode and records
 * tracking. The autoLogin flag picks UserAutoLoginReturnEvent or UserDoOauthLoginReturnEvent, with
 * a null argument meaning success. The event supplies the password and the oauth type, which is
 * tracked as 0 when null. Network and server errors first defer to the base listener and then only
 * track the failure, without posting a return event here.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.UserAutoLoginReturnEvent;
import com.galtaza.demo2.events.UserDoOauthLoginEvent;
import com.galtaza.demo2.events.UserDoOauthLoginReturnEvent;
import com.galtaza.demo2.models.responses.OauthErrorResponse;
import com.galtaza.demo2.models.responses.OauthTokenResponse;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.TrackUtils;

class OauthLoginListener extends BaseNetworkPluginController.GenericNetworkListener<OauthTokenResponse, OauthErrorResponse> {
    final OauthPluginController plugin;
    final boolean autoLogin;
    final UserDoOauthLoginEvent event;

    OauthLoginListener(OauthPluginController plugin, boolean isAutoLogin, UserDoOauthLoginEvent event) {
        plugin.super();
        this.plugin = plugin;
        this.autoLogin = isAutoLogin;
        this.event = event;
    }

    @Override
    public void onFailure(OauthErrorResponse errorResponse) {
        handleError(errorResponse);
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        super.onNetworkError(throwable);

        int oauthType = plugin.toIntOrZero(event.getOauthType());
        TrackUtils.trackLoginFailEvent(autoLogin, oauthType, "No Network");
    }

    @Override
    public void onServerError(Throwable throwable) {
        super.onServerError(throwable);

        int oauthType = plugin.toIntOrZero(event.getOauthType());
        TrackUtils.trackLoginFailEvent(autoLogin, oauthType, "Server Error");
    }

    @Override
    public void onSuccess(OauthTokenResponse tokenResponse) {
        handleSuccess(tokenResponse);
    }

    public void handleError(OauthErrorResponse errorResponse) {
        // errorResponse is dereferenced at once, so onFailure must not deliver null. Only a 401
        // during auto-login clears the stored password; otherwise a 401 posts the same event type
        // as any other error.
        if (errorResponse.getStatus() == 401) {
            if (autoLogin) {
                //remove stored password since autologin fails
                SettingPreferences settings = new SettingPreferences();
                settings.clearLastLoginPassword();
                plugin.post(new UserAutoLoginReturnEvent(errorResponse));
            } else {
                plugin.post(new UserDoOauthLoginReturnEvent(errorResponse));
            }
        } else {
            if (autoLogin) {
                plugin.post(new UserAutoLoginReturnEvent(errorResponse));
            } else {
                plugin.post(new UserDoOauthLoginReturnEvent(errorResponse));
            }
        }
        // track failure login
        plugin.trackLoginFailure(errorResponse, autoLogin, plugin.toIntOrZero(event.getOauthType()));
    }

    public void handleSuccess(OauthTokenResponse oauthToketResponse) {
        plugin.saveTokenResponse(oauthToketResponse);
        SettingPreferences settings = new SettingPreferences();
        // A login that carries a password stores it. A login without one stores the user name from
        // the response, if present, and clears any stored password.
        if (event.getPassword() != null) {
            settings.putLastLoginPassword(event.getPassword());
        } else {
            if (oauthToketResponse.getUserInfo() != null) {
                settings.putLastLoginUserName(oauthToketResponse.getUserInfo().getUserName());
            }
            // remove user PW
            settings.clearLastLoginPassword();
        }

        // post login success by auto login or not
        if (autoLogin) {
            plugin.post(new UserAutoLoginReturnEvent(null));
        } else {
            plugin.post(new UserDoOauthLoginReturnEvent(null));
        }

        //track login success
        TrackUtils.trackLoginSuccessEvent(autoLogin, plugin.toIntOrZero(event.getOauthType()));
    }
}

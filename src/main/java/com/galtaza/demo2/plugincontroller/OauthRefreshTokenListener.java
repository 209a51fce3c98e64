/*
 * Handles the result of a token refresh, whether requested directly or as the auto-login fallback.
 * Success saves the tokens through the controller and posts a success event chosen by autoLogin. A
 * 401 is treated as an expired refresh token in either mode, while other errors go to the
 * auto-login or refresh-failure event.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.RefreshTokenExpiredEvent;
import com.galtaza.demo2.events.UserAutoLoginReturnEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenFailedEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenReturnEvent;
import com.galtaza.demo2.models.responses.OauthErrorResponse;
import com.galtaza.demo2.models.responses.OauthTokenResponse;
import com.galtaza.demo2.persistances.SettingPreferences;

class OauthRefreshTokenListener extends BaseNetworkPluginController.GenericNetworkListener<OauthTokenResponse, OauthErrorResponse> {
    final OauthPluginController plugin;
    final boolean autoLogin;

    OauthRefreshTokenListener(OauthPluginController plugin, boolean isAutoLogin) {
        plugin.super();
        this.plugin = plugin;
        this.autoLogin = isAutoLogin;
    }

    @Override
    public void onFailure(OauthErrorResponse errorResponse) {
        handleError(errorResponse);
    }

    @Override
    public void onSuccess(OauthTokenResponse tokenResponse) {
        handleSuccess(tokenResponse);
    }

    public void handleError(OauthErrorResponse errorResponse) {
        // On 401 the stored refresh token is cleared and only RefreshTokenExpiredEvent is posted,
        // so an auto-login caller gets no UserAutoLoginReturnEvent in this case.
        if (errorResponse.getStatus() == 401) {
            //clear the stored refresh token
            new SettingPreferences().clearRefreshToken();
            plugin.post(new RefreshTokenExpiredEvent());
        } else {
            if (autoLogin) {
                plugin.post(new UserAutoLoginReturnEvent(errorResponse));
            } else {
                plugin.post(new UserDoOauthRefreshTokenFailedEvent(errorResponse));
            }
        }
    }

    public void handleSuccess(OauthTokenResponse oauthTokenResponse) {
        plugin.saveTokenResponse(oauthTokenResponse);

        // post refresh token succeed by auto login or not
        if (autoLogin) {
            plugin.post(new UserAutoLoginReturnEvent(null));
        } else {
            plugin.post(new UserDoOauthRefreshTokenReturnEvent());
        }
    }
}

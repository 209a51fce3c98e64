/*
 * Supplies InvalidTokenHandler instances that post RefreshTokenExpiredEvent when the refresh token
 * has expired and save new access tokens to SettingPreferences.
 */
package com.galtaza.demo2.plugincontroller;

import com.android.appkit.controller.EventPluginController;
import com.galtaza.demo2.events.RefreshTokenExpiredEvent;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.persistances.SettingPreferences;

public class BaseTokenPluginController extends EventPluginController implements InvalidTokenHandlerInterface {
    @Override
    public InvalidTokenHandler getInvalidTokenHandler() {
        // Each call builds a new handler, so every manager created by a controller gets its own
        // instance.
        return new InvalidTokenHandler() {
            @Override
            public void onRefreshTokenExpired() {
                post(new RefreshTokenExpiredEvent());
            }

            @Override
            public void updateAccessToken(String accessToken) {
                new SettingPreferences().putAccessToken(accessToken);
            }
        };
    }
}

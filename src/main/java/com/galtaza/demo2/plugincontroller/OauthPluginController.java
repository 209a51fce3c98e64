/*
 * Subscribes to login, refresh, auto-login and GGHome token events and turns each into an
 * OauthManager call. Login and refresh results come back through per-request OauthLoginListener or
 * OauthRefreshTokenListener instances, which call back into saveTokenResponse, toIntOrZero and
 * trackLoginFailure here. Auto-login chooses a password login or a token refresh based on what
 * SettingPreferences holds. It passes isAutoLogin true so the listeners answer with
 * UserAutoLoginReturnEvent.
 */
package com.galtaza.demo2.plugincontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.UserDoGGHomeOauthEvent;
import com.galtaza.demo2.events.UserDoGGHomeOauthReturnEvent;
import com.galtaza.demo2.events.UserDoOauthAutoLoginEvent;
import com.galtaza.demo2.events.UserDoOauthLoginEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenEvent;
import com.galtaza.demo2.manager.OauthManager;
import com.galtaza.demo2.models.responses.OauthErrorResponse;
import com.galtaza.demo2.models.responses.OauthTokenResponse;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.utils.AppUtils;

import okhttp3.Credentials;

import org.greenrobot.eventbus.Subscribe;

public class OauthPluginController extends BaseNetworkPluginController {
    private OauthManager oauthManager;

    /**
     * Shared by every GGHome request; posts a return event holding exactly one of token or error.
     */
    OauthManager.OnGetGGHomeTokenListener tokenListener = new OauthManager.OnGetGGHomeTokenListener() {
        @Override
        public void onSuccess(String token) {
            post(new UserDoGGHomeOauthReturnEvent(token, null));
        }

        @Override
        public void onFailure(Throwable e) {
            post(new UserDoGGHomeOauthReturnEvent(null, e));
        }
    };

    public OauthPluginController() {
        oauthManager = new OauthManager(getInvalidTokenHandler());
    }

    /**
     * Unboxes a nullable Integer so listeners can track a missing oauth type; null gives 0 and 3
     * gives 3.
     */
    final int toIntOrZero(Integer val) {
        return val == null ? 0 : val.intValue();
    }

    /**
     * Save token
     */
    final void saveTokenResponse(OauthTokenResponse oauthToketResponse) {
        SettingPreferences settings = new SettingPreferences();

        // The access token is always written. The refresh token and user info are written only
        // when present, so this method does not overwrite earlier stored values with missing ones.
        settings.putAccessToken(oauthToketResponse.getAccessToken());
        if (!TextUtils.isEmpty(oauthToketResponse.getRefreshToken())) {
            settings.putRefreshToken(oauthToketResponse.getRefreshToken());
        }

        if (oauthToketResponse.getUserInfo() != null) {
            settings.putUserInfo(oauthToketResponse.getUserInfo());
        }

        AppUtils.parseExpiryTokenTime(oauthToketResponse.getExpiresIn(), settings);

        String connectionPlanPurchaseUrl = oauthToketResponse.getConnectionPlanPurchaseUrl();
        if (!TextUtils.isEmpty(connectionPlanPurchaseUrl)) {
            // Unlike the other values, this one goes straight into the DEMO_APP_SETTINGS shared
            // preferences under connection_plan_purchase_key, written asynchronously by apply().
            SharedPreferences preferences = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            preferences.edit().putString("connection_plan_purchase_key", connectionPlanPurchaseUrl).apply();
        }
        String userSubPlanUrl = oauthToketResponse.getUserSubPlanUrl();
        if (!TextUtils.isEmpty(userSubPlanUrl)) {
            settings.putUserSubPlanUrl(userSubPlanUrl);
        }
    }

    /**
     * Do actual login
     */
    void login(UserDoOauthLoginEvent e, boolean isAutoLogin) {
        String credentials = Credentials.basic(UrlUtils.getClientKey(), UrlUtils.getClientSecret());
        // A fresh listener per call captures the event and mode, because OauthLoginListener reads
        // the password and oauth type from it when the response arrives.
        oauthManager.getToken(credentials, e.getModel(), e.getOauthType(), e.getOauthToken(), e.getUserName(),
                e.getPassword(), e.getRefreshToken(), e.getAppCode(), e.getDeviceId(), e.getStoken(),
                new OauthLoginListener(this, isAutoLogin, e));
    }

    /**
     * Refresh access token
     */
    void refreshToken(String refreshToken, String deviceId, boolean isAutoLogin) {
        String credentials = Credentials.basic(UrlUtils.getClientKey(), UrlUtils.getClientSecret());
        oauthManager.refreshToken(credentials, null, null, null, null, null, refreshToken, deviceId, new OauthRefreshTokenListener(this, isAutoLogin));
    }

    /**
     * Track login failure event
     */
    void trackLoginFailure(OauthErrorResponse error, boolean isAutoLogin, int oauthType) {
        int status = error.getStatus();
        // Covers 401 to 499: status 401 with error invalid_grant is tracked as Wrong
        // Username/Password, while 400 and 5xx fall through to the connectivity check.
        if (status > 400 && status < 500) {  //client error other than 400
            String errorStr = error.getError();
            if ("account_inactive".equalsIgnoreCase(errorStr)) {
                TrackUtils.trackLoginFailEvent(isAutoLogin, oauthType, "Account Unverified");
            } else if ("user_not_exist".equalsIgnoreCase(errorStr)) {
                TrackUtils.trackLoginFailEvent(isAutoLogin, oauthType, "Account Not Exist");
            } else if ("invalid_grant".equalsIgnoreCase(errorStr)) {
                TrackUtils.trackLoginFailEvent(isAutoLogin, oauthType, "Wrong Username/Password");
            } else {
                TrackUtils.trackLoginFailEvent(isAutoLogin, oauthType, "Others");
            }
        } else if (NetworkUtils.isOnline()) {  //other status codes
            TrackUtils.trackLoginFailEvent(isAutoLogin, oauthType, "Server Error");
        } else {
            TrackUtils.trackLoginFailEvent(isAutoLogin, oauthType, "No Network");
        }
    }

    @Subscribe
    public void onEvent(UserDoOauthLoginEvent e) {
        // this is manual login
        login(e, false);
    }

    @Subscribe
    public void onEvent(UserDoOauthRefreshTokenEvent e) {
        refreshToken(e.getRefreshToken(), e.getDeviceId(), false);
    }

    @Subscribe
    public void onEvent(UserDoOauthAutoLoginEvent e) {
        // log in again with the stored credentials if there are any
        SettingPreferences settings = new SettingPreferences();
        String lastLoginPassword = settings.getLastLoginPassword();
        String lastLoginUsername = settings.getLastLoginUserName();
        // Both the stored username and password must be non-empty to replay a password login. If
        // either is missing, the event's refresh token is used instead, with isAutoLogin true.
        if (TextUtils.isEmpty(lastLoginUsername) || TextUtils.isEmpty(lastLoginPassword)) {
            // refresh token normally
            String refreshToken = e.getRefreshToken();
            refreshToken(refreshToken, e.getDeviceId(), true);
        } else {
            // The rebuilt login event reuses the stored credentials and takes model, app code,
            // device id and stoken from the auto-login event; the remaining fields are null.
            UserDoOauthLoginEvent loginEvent = new UserDoOauthLoginEvent(e.getModel(), null, null,
                    lastLoginUsername, lastLoginPassword, null, e.getAppCode(), e.getDeviceId(), e.getStoken());
            login(loginEvent, true);
        }
    }

    @Subscribe
    public void onEvent(UserDoGGHomeOauthEvent event) {
        oauthManager.getGGHomeToken(event.getUsername(),
                event.getPassword(),
                event.getState(),
                event.getResponseType(),
                tokenListener);
    }
}

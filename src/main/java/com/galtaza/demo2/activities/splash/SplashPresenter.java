/*
 * Runs the splash-screen auto-login over the event bus and turns each reply into a call on the
 * attached SplashView. doAutoRelogin posts one of two login request events, and the reply arrives
 * in onEvent(UserAutoLoginReturnEvent). That handler either finishes or picks a dialog from the
 * error's HTTP status and error code. Session expiry, feedback messages and verification-email
 * resends are handled the same way. Every handler checks view for null, so a reply that arrives
 * while no view is attached is dropped.
 */
package com.galtaza.demo2.activities.splash;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.RefreshTokenExpiredEvent;
import com.galtaza.demo2.events.UserAutoLoginReturnEvent;
import com.galtaza.demo2.events.UserDoAutoLoginEvent;
import com.galtaza.demo2.events.UserDoOauthAutoLoginEvent;
import com.galtaza.demo2.events.UserResendVerificationEvent;
import com.galtaza.demo2.events.UserResendVerificationReturnEvent;
import com.galtaza.demo2.events.UserSessionExpiredEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.fragments.setting.MainSettingPresenter;
import com.galtaza.demo2.models.responses.OauthErrorResponse;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import org.greenrobot.eventbus.Subscribe;

import java.net.HttpURLConnection;

public class SplashPresenter extends EventListeningPresenter<SplashView> {
    /**
     * Preferences instance that doAutoRelogin uses to write the stored event dates.
     */
    private SettingPreferences settings = new SettingPreferences();

    /**
     * Does nothing without an attached view. Otherwise it sets the stored event start and end
     * dates to empty strings and shows loading. AppUtils.isOwlybellApp() then picks the request:
     * the plain one carries only regId, and the OAuth one also carries the login model and the
     * push app code and device id.
     */
    public void doAutoRelogin(String deviceId, String regId) {
        if (view != null) {
            settings.putEventEndDate("");
            settings.putEventStartDate("");
            view.showLoading(true);
            if (AppUtils.isOwlybellApp()) {
                post(new UserDoAutoLoginEvent(regId));
            } else {
                post(new UserDoOauthAutoLoginEvent(deviceId, AppApplication.getLoginModel(), regId, RegisterPushUtils.getAppCode(), RegisterPushUtils.getDeviceId()));
            }
        }
    }

    /**
     * Any feedback message ends the splash flow: loading stops, the message is shown and the user
     * is sent to the login screen.
     */
    @Subscribe
    public void onEvent(ShowFeedbackMessageEvent event) {
        if (view != null) {
            view.showLoading(false);
            view.showSnackBar(event.getMessage());
            view.directToLoginActivity();
        }
    }

    /**
     * Unlike doAutoRelogin, the request is posted even when no view is attached; only the loading
     * indicator is skipped.
     */
    public void resendVerificationEmail(String email) {
        if (view != null) {
            view.showLoading(true);
        }
        post(new UserResendVerificationEvent(email));
    }

    /**
     * A non-null error selects a dialog from its status and error code; a null error means the
     * login succeeded.
     */
    @Subscribe
    public void onEvent(UserAutoLoginReturnEvent event) {
        OauthErrorResponse errorResponse = event.getError();

        if (errorResponse != null) {
            if (view != null) {
                view.showLoading(false);

                int httpStatusCode = errorResponse.getStatus();
                String errorDescription = errorResponse.getErrorDescription();

                // Statuses 400 to 499 are sorted by their OAuth error code. Example: a 400 with
                // "user_not_exist" shows the not-exist dialog, and a 401 with any other code shows
                // the refresh-failed dialog.
                if (httpStatusCode >= HttpURLConnection.HTTP_BAD_REQUEST &&
                        httpStatusCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    String oauthError = errorResponse.getError();
                    Log.d("SplashPresenter", "SplashScreen refresh token failed, oauth error: " + oauthError);
                    // The 423 check comes first, so when two-factor auth is supported a 423 goes
                    // to the two-factor screen whatever its error code.
                    if (DeviceCap.supportTwoFactorAuth() && httpStatusCode == 423) {
                        view.onTwoFactorAuthRequired();
                    } else if ("account_inactive".equalsIgnoreCase(oauthError)) {
                        view.showAccountNotActivatedDialog(errorDescription);
                    } else if ("user_not_exist".equalsIgnoreCase(oauthError)) {
                        view.showAccountNotExistDialog(errorDescription);
                    } else {
                        view.showRefreshTokenFailedDialog(errorDescription);
                    }
                } else {
                    // Reached for any status outside 400 to 499, such as 500: being online shows
                    // the refresh-failed dialog, being offline shows the no-network dialog.
                    if (NetworkUtils.isOnline()) { // we have network so must be server problem
                        view.showRefreshTokenFailedDialog(errorDescription);
                    } else {
                        view.showNoNetworkDialog();
                    }
                }
            }
        } else {
            if (view != null) {
                view.onAutoLoginDone();
            }
        }
    }

    /**
     * Signs out through a new MainSettingPresenter, posts a sticky UserSessionExpiredEvent, clears
     * the cached devices and the stored refresh token, then sends the user to login. All of this
     * is skipped when no view is attached.
     */
    @Subscribe
    public void onEvent(RefreshTokenExpiredEvent event) {
        Log.d("SplashPresenter", "SplashPresenter received RefreshTokenExpiredEvent");
        if (view != null) {
            view.showLoading(false);
            MainSettingPresenter signoutPresenter = new MainSettingPresenter();
            signoutPresenter.doLogout();
            postSticky(new UserSessionExpiredEvent());
            AppApplication.clearDevicesCached();
            new SettingPreferences().clearRefreshToken();
            view.directToLoginActivity();
        }
    }

    /**
     * A non-null error shows its message as the failure text; otherwise the success message is
     * shown.
     */
    @Subscribe
    public void onEvent(UserResendVerificationReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
            Throwable throwable = event.getError();
            if (throwable != null) {
                view.showResendVerificationFailed(throwable.getMessage());
            } else {
                view.showResendVerificationSuccess();
            }
        }
    }
}

/*
 * Drives a login screen by posting login and verification requests as events and turning the
 * result events back into LoginView calls. Each login entry point sets loginInProgress and posts
 * one of two request shapes, chosen by AppUtils.isOwlybellApp(). The success and failure handlers
 * then reset the flag and update the view, and the two login return events are ignored when no
 * login was started here. Sticky events for session expiry, kick-out, relogin failure and WeChat
 * authorization are handled once and then removed, so they do not repeat on the next registration.
 * Every view call except those in the Facebook callback is guarded against a null view.
 */
package com.galtaza.demo2.activities.login;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.ConfirmLoginWithCredentialEvent;
import com.galtaza.demo2.events.LoginFailAfterChangePassEvent;
import com.galtaza.demo2.events.RefreshTokenExpiredEvent;
import com.galtaza.demo2.events.SimpleContentDialogReturnEvent;
import com.galtaza.demo2.events.UserDoLoginEvent;
import com.galtaza.demo2.events.UserDoLoginReturnEvent;
import com.galtaza.demo2.events.UserDoOauthLoginEvent;
import com.galtaza.demo2.events.UserDoOauthLoginReturnEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenFailedEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenReturnEvent;
import com.galtaza.demo2.events.UserDoRefreshTokenReturnEvent;
import com.galtaza.demo2.events.UserLoginReturnFailEvent;
import com.galtaza.demo2.events.UserResendVerificationEvent;
import com.galtaza.demo2.events.UserResendVerificationReturnEvent;
import com.galtaza.demo2.events.UserSessionExpiredEvent;
import com.galtaza.demo2.events.UserSessionKickedOutEvent;
import com.galtaza.demo2.events.WechatAuthorizationEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.models.responses.OauthErrorResponse;
import com.galtaza.demo2.persistances.LiveNotificationPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPresenter extends EventListeningPresenter<LoginView> {
    /**
     * These hold the hashes of the last credentials sent by doLogin. They are handed to the view
     * only when a login fails.
     */
    private int userNameHash;
    private int passwordHash;
    CallbackManager callbackManager;

    private SettingPreferences settingPreferences;
    /**
     * Set by every login entry point and cleared by a result or feedback event. While it is false,
     * both login return events are dropped.
     */
    private boolean loginInProgress = false;

    public LoginPresenter() {
        settingPreferences = new SettingPreferences();
    }

    /**
     * userName and password must be non-null, because their hashCode() is taken. The saved
     * username and auto-login choice are written after the request is posted, whatever its
     * outcome.
     */
    public void doLogin(String userName, String password, String stoken, boolean autoLogin) {
        loginInProgress = true;

        if(view != null) {
            view.setEnableLoginButton(false);
            view.showLoading(true);
        }

        userNameHash = userName.hashCode();
        passwordHash = password.hashCode();

        // The simple event carries login type 0 for username and password. The OAuth event instead
        // carries the login model, push app code, device id and stoken, and leaves its type and
        // token slots null.
        if (AppUtils.isOwlybellApp()) {
            post(new UserDoLoginEvent(userName, password, 0, null));
        } else {
            UserDoOauthLoginEvent userDoOauthLoginEvent = new UserDoOauthLoginEvent(AppApplication.getLoginModel(),
                    null, null, userName, password, null, RegisterPushUtils.getAppCode(), RegisterPushUtils.getDeviceId(), stoken);
            post(userDoOauthLoginEvent);
        }

        // Both preferences are written whichever event shape was posted.
        settingPreferences.putLastLoginUserName(userName);
        settingPreferences.putAutoLogin(autoLogin);
    }

    /**
     * Facebook passes type 2 with its access token in both event shapes. Unlike doLogin, neither
     * the button nor the loading state is changed here.
     */
    public void loginWithFacebookToken(String facebookAccessToken, String stoken) {
        loginInProgress = true;
        if (AppUtils.isOwlybellApp()) {
            post(new UserDoLoginEvent(null, null, 2, facebookAccessToken));
        } else {
            UserDoOauthLoginEvent userDoOauthLoginEvent = new UserDoOauthLoginEvent(AppApplication.getLoginModel(), 2
                    , facebookAccessToken, null, null, null, RegisterPushUtils.getAppCode(), RegisterPushUtils.getDeviceId(), stoken);
            post(userDoOauthLoginEvent);
        }
    }

    /**
     * Google passes type 1 with its token, where Facebook passes 2 and WeChat passes 3.
     */
    public void loginWithGoogleToken(String googleTkn, String stoken) {
        loginInProgress = true;

        if (AppUtils.isOwlybellApp()) {
            post(new UserDoLoginEvent(null, null, 1, googleTkn));
        } else {
            UserDoOauthLoginEvent userDoOauthLoginEvent = new UserDoOauthLoginEvent(AppApplication.getLoginModel(),
                    1, googleTkn, null, null, null, RegisterPushUtils.getAppCode(), RegisterPushUtils.getDeviceId(), stoken);
            post(userDoOauthLoginEvent);
        }
    }

    public void loginWithWeChatToken(String weChatToken, String stoken) {
        loginInProgress = true;
        if (AppUtils.isOwlybellApp()) {
            post(new UserDoLoginEvent(null, null, 3, weChatToken));
        } else {
            UserDoOauthLoginEvent userDoOauthLoginEvent = new UserDoOauthLoginEvent(AppApplication.getLoginModel(), 3
                    , weChatToken, null, null, null, RegisterPushUtils.getAppCode(), RegisterPushUtils.getDeviceId(), stoken);
            post(userDoOauthLoginEvent);
        }
    }

    @Subscribe
    public void onEvent(UserDoLoginReturnEvent event) {
        // Drops a return that arrives when this presenter started no login. The flag is then
        // cleared, so a duplicate return is also dropped.
        if(!loginInProgress) return;

        loginInProgress = false;

        if(view != null) {
            view.onLoginDone();
        }
    }

    @Subscribe
    public void onShowFeedbackMessageEvent(ShowFeedbackMessageEvent event) {
        // Any feedback message ends the login attempt and restores the button. The Facebook error
        // path relies on this, because it posts such a message.
        loginInProgress = false;
        if(view != null) {
            view.setEnableLoginButton(true);
            view.showLoading(false);
            view.showSnackBar(event.getMessage());
        }
    }

    /**
     * No loading guard is set, and the button and loading state stay as set here until
     * UserResendVerificationReturnEvent arrives.
     */
    public void resendVerificationEmail(String username) {
        if(view != null) {
            view.showLoading(true);
            view.setEnableLoginButton(false);
        }

        UserResendVerificationEvent event = new UserResendVerificationEvent(username);
        post(event);
    }

    /**
     * The callback is registered on the shared LoginManager for the given CallbackManager. The
     * caller must pass that same manager the Facebook activity results for these callbacks to
     * fire.
     */
    public void setupFbCallback(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("LoginDebug", "fb: onSuccess");

                // On success the button stays disabled while the view exchanges the LoginResult.
                // That exchange is expected to lead to loginWithFacebookToken.
                view.setEnableLoginButton(false);
                view.showLoading(true);
                view.handleFacebookSignInResult(loginResult);
            }

            @Override
            public void onCancel() {
                Log.d("LoginDebug", "fb: onCancel");
                view.setEnableLoginButton(true);
                view.showLoading(false);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("LoginDebug", "fb: onError - " + error.toString());
                view.setEnableLoginButton(true);
                view.showLoading(false);
                // This message is received by onShowFeedbackMessageEvent in this presenter, which
                // shows it as a snackbar and clears loginInProgress.
                post(new ShowFeedbackMessageEvent(AndroidApplication.getStringResource(R.string.fb_login_fail)));
            }
        });
    }

    @Subscribe
    public void onEvent(SimpleContentDialogReturnEvent event) {
        // Only stops the spinner. The login button is left in whatever state it had.
        if(view != null) view.showLoading(false);
    }

    /**
     * As a sticky subscription, this also receives an expiry posted before the presenter
     * registered. Removing it afterwards keeps the dialog from reappearing on the next
     * registration.
     */
    @Subscribe(sticky = true)
    public void onEvent(UserSessionExpiredEvent event) {
        if(view != null) view.showExpiredTokenDialog();
        removeSticky(UserSessionExpiredEvent.class);
    }

    @Subscribe(sticky = true)
    public void onEvent(UserSessionKickedOutEvent event) {
        if(view != null) {
            view.showAppKickOutDialog(event.getTitle(), event.getReason(), event.isNewPushFormat());
        }
        // The sticky event is removed even when view is null, so a kick-out that arrives with no
        // view attached is dropped without showing anything.
        removeSticky(UserSessionKickedOutEvent.class);
    }

    /**
     * Shows the relogin failure message after a password change.
     *
     * @param event
     */
    @Subscribe(sticky = true)
    public void onEvent(LoginFailAfterChangePassEvent event) {
        if(view != null) {
            view.showResetPasswordFail(AndroidApplication.getStringResource(R.string.relogin_fail_after_change_pass_message));
        }
        removeSticky(LoginFailAfterChangePassEvent.class);
    }

    @Subscribe
    public void onEvent(UserLoginReturnFailEvent event) {
        // The cached hashes go to the view only on this failure path, so it receives the
        // credentials from the most recent doLogin call.
        loginInProgress = false;
        if(view != null) {
            view.showLoading(false);
            view.setEnableLoginButton(true);
            view.showLoginFailedDialog(event.getException().getMessage());
            view.cachedCredentialInfo(userNameHash, passwordHash);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(WechatAuthorizationEvent event) {
        // An authorized result starts the loading spinner and passes the code on. A denial shows
        // the failure dialog but leaves the spinner and the button unchanged.
        if(view != null) {
            if(event.isAuthorized()) {
                view.showLoading(true);
                view.handleWeChatSignInResult(event.getAuthorizationCode());
            } else {
                view.showLoginFailedDialog(AndroidApplication.getStringResource(R.string.wechat_sign_in_access_denied));
            }
        }
        removeSticky(WechatAuthorizationEvent.class);
    }

    @Subscribe
    public void onEvent(ConfirmLoginWithCredentialEvent event) {
        if (view != null) {
            view.proceedLoginStep(event.getUserName());
        }
    }

    @Subscribe
    public void onEvent(UserDoOauthLoginReturnEvent event) {
        // The flag is cleared before the error check, so a duplicate return event is ignored
        // whether the login succeeded or failed.
        if (!loginInProgress) {
            Log.d("LoginDebug", "Login flow not started yet, ignore event");
            return;
        } else {
            // reset loginInProgress status
            loginInProgress = false;
        }

        OauthErrorResponse error = event.getError();
        if (error != null) {
            if(view != null) {
                view.setEnableLoginButton(true);
                view.showLoading(false);
                view.doCleanUpOnLoginFailed();
                int errorCode = error.getStatus();
                String errorDesc = error.getErrorDescription();

                // For example, status 423 on a device with two-factor support asks for the second
                // factor. A 423 without that support falls through to the oauth error string
                // checks, and an unmatched 4xx shows errorDesc.
                if (errorCode >= 400 && errorCode < 500) {
                    String oauthError = error.getError();
                    Log.d("LoginDebug", "Login failed, oauth error: " + oauthError);
                    if (DeviceCap.supportTwoFactorAuth() && errorCode == 423) {
                        view.onTwoFactorAuthRequired();
                    } else if ("account_inactive".equalsIgnoreCase(oauthError)) {
                        view.showAccountNotActivatedDialog(errorDesc);
                    } else if ("user_not_exist".equalsIgnoreCase(oauthError)) {
                        view.showAccountNotExistDialog(errorDesc);
                    } else {
                        view.showLoginFailedDialog(errorDesc);
                    }
                } else {
                    // Statuses outside 400–499 show the server description when online, but show
                    // the no-network dialog when offline.
                    if (NetworkUtils.isOnline()) {
                        view.showLoginFailedDialog(errorDesc);
                    } else {
                        view.showNoNetworkDialog();
                    }
                }
            }
        } else {
            // Live notification preferences are cleared before onLoginDone, so the view's
            // follow-up work starts with them empty.
            LiveNotificationPreferences prefs = new LiveNotificationPreferences();
            prefs.clear();

            if (view != null) {
                view.onLoginDone();
            }
        }
    }

    /**
     * Neither refresh-token success handler checks loginInProgress, so these completions reach the
     * view even with no login started here.
     */
    @Subscribe
    public void onEvent(UserDoRefreshTokenReturnEvent event) {
        if(view != null) {
            view.onLoginDone();
        }
    }

    @Subscribe
    public void onEvent(UserDoOauthRefreshTokenReturnEvent event) {
        if(view != null) {
            view.onLoginDone();
        }
    }

    @Subscribe
    public void onEvent(UserDoOauthRefreshTokenFailedEvent event) {
        OauthErrorResponse error = event.getError();
        // A failure event without an error body changes nothing, and the loading state and button
        // stay as they were.
        if (error != null) {
            if(view != null) {
                view.setEnableLoginButton(true);
                view.showLoading(false);
                view.doCleanUpOnLoginFailed();

                if (NetworkUtils.isOnline()) {
                    view.showLoginFailedDialog(error.getErrorDescription());
                } else {
                    view.showNoNetworkDialog();
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers this event on the main thread whichever thread posted it, so the
     * view calls run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshTokenExpiredEvent event) {
        if(view != null) {
            view.setEnableLoginButton(true);
            view.showLoading(false);
            view.doCleanUpOnLoginFailed();
            view.showUseTokenLoginFailed();
        }
    }

    @Subscribe
    public void onEvent(UserResendVerificationReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
            view.setEnableLoginButton(true);
            Throwable e = event.getError();
            // A non-null error shows its message. Otherwise the resend is reported as successful.
            if(e != null) {
                view.showResendVerificationFailed(e.getMessage());
            } else {
                view.showResendVerificationSuccess();
            }
        }
    }
}

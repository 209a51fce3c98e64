/*
 * Polls the server for whether an account has been verified and, once it has, logs the user in,
 * reporting every outcome to a VerifyAccountView. A Timer thread posts a CheckVerifyStatusEvent
 * every 5 seconds, and checkInProgress keeps at most one check outstanding until its return event
 * arrives. That return handler records the result and then either starts a login or shows a
 * notification, and stops the timer. Login, change-email and their reply events follow the same
 * pattern: a method posts a request, and the reply handlers update the view and clear the flags.
 * onScreenResume either restarts polling or logs in, depending on those flags.
 */
package com.galtaza.demo2.activities.verifyacc;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.CheckVerifyStatusEvent;
import com.galtaza.demo2.events.CheckVerifyStatusReturnEvent;
import com.galtaza.demo2.events.UserDoChangeEmailEvent;
import com.galtaza.demo2.events.UserDoChangeEmailFailedEvent;
import com.galtaza.demo2.events.UserDoChangeEmailReturnEvent;
import com.galtaza.demo2.events.UserDoLoginEvent;
import com.galtaza.demo2.events.UserDoLoginReturnEvent;
import com.galtaza.demo2.events.UserDoOauthLoginEvent;
import com.galtaza.demo2.events.UserDoOauthLoginReturnEvent;
import com.galtaza.demo2.events.UserLoginReturnFailEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.firebase.util.NotifUtils;
import com.galtaza.demo2.models.responses.OauthErrorResponse;
import com.galtaza.demo2.persistances.LiveNotificationPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.utils.AppUtils;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class VerifyAccountPresenter extends EventListeningPresenter<VerifyAccountView> {
    private SettingPreferences settingPreferences = new SettingPreferences();
    /**
     * Set by doLogin and cleared by the feedback-message handler, the login-failure handler and
     * setLoginLoading; while true, doLogin ignores further calls.
     */
    boolean loginInProgress;
    boolean checkInProgress;
    /**
     * Result of the last status reply; once true, checkVerifyStatus posts nothing more and
     * onScreenResume logs in instead of polling.
     */
    boolean verified;
    Timer timer;
    TimerTask timerTask;
    final int checkIntervalMs = 5000;
    /**
     * 600,000 ms, compared with startTime only when a status reply arrives, so at a 5,000 ms
     * interval polling stops at the first reply after about 120 ticks.
     */
    final int checkTimeoutMs = 10 * 60 * 1000; /* 10mins */
    long startTime;
    /**
     * True from startCheckVerifyStatusTask until stopCheckVerifyStatusTask; onScreenResume reads
     * it so it never starts a second timer alongside a running one.
     */
    private boolean checkTaskRunning = false;
    private boolean skipNotification = false;

    /**
     * With no timer running, this logs in if verification already succeeded and otherwise restarts
     * polling with a fresh timeout window.
     */
    public void onScreenResume() {
        //Start check task again
        if (!checkTaskRunning) {
            if (verified) {
                Log.d("Lucy", "Account is verified, do login task");
                doLogin(view.getUserName(), view.getPassword());
            } else {
                Log.d("Lucy", "Restart verify account timer...");
                startCheckVerifyStatusTask();
            }
        } else {
            Log.d("Lucy", "Verify account timer is running, do nothing");
        }
    }

    /**
     * Runs on the Timer thread, and is synchronized with the reply handler so the test-and-set of
     * checkInProgress and its clearing never interleave; a slow reply makes later ticks skip.
     */
    private synchronized void checkVerifyStatus() {
        if (view == null || verified) return;

        if (!checkInProgress) {
            checkInProgress = true;
            Log.d("Lucy", "checkVerifyStatus called");
            post(new CheckVerifyStatusEvent(view.getAccessToken()));
        }
    }

    @Subscribe
    public void onEvent(Object object) {
    }

    public VerifyAccountPresenter() {

    }

    /**
     * With skipNotification true, a verification that arrives while the view is in the background
     * ends polling without showing a notification.
     */
    public VerifyAccountPresenter(boolean skipNotification) {
        this.skipNotification = skipNotification;
    }

    public void changeEmail(String userName, String newEmail) {
        if (view == null) return;

        // Loading stays on until UserDoChangeEmailReturnEvent or UserDoChangeEmailFailedEvent
        // hides it.
        view.showLoading(true);
        UserDoChangeEmailEvent event = new UserDoChangeEmailEvent(null, userName, newEmail);
        post(event);

    }

    public void startCheckVerifyStatusTask() {
        // startTime is reset here so that each restart gets a full 10-minute window.
        startTime = System.currentTimeMillis();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                checkVerifyStatus();
            }
        };

        checkTaskRunning = true;
        timer = new Timer();
        // The first check fires after 5,000 ms rather than immediately, and then every 5,000 ms.
        timer.schedule(timerTask, checkIntervalMs, checkIntervalMs);
    }

    /**
     * Cancels and drops the task and the timer and clears checkTaskRunning so onScreenResume can
     * start polling again; a second call finds nulls and changes nothing.
     */
    public void stopCheckVerifyStatusTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        checkTaskRunning = false;
    }

    public void doLogin(String userName, String password) {
        // Ignore repeated requests while a login is in progress
        if (loginInProgress) return;

        view.showLoading(true);
        loginInProgress = true;

        // When the app check is true, this posts a plain username/password login; otherwise it
        // posts an OAuth login carrying the login model, app code and device id.
        if (AppUtils.isOwlybellApp()) {
            UserDoLoginEvent event = new UserDoLoginEvent(userName, password, 0, null);
            post(event);
        } else {
            UserDoOauthLoginEvent oauthEvent = new UserDoOauthLoginEvent(AppApplication.getLoginModel(),
                    null, null,
                    userName,
                    password,
                    null,
                    RegisterPushUtils.getAppCode(),
                    RegisterPushUtils.getDeviceId(),
                    null
            );
            post(oauthEvent);
        }

        // The username and auto-login flag are saved as soon as the request is posted, before any
        // result, so they are stored even when the login fails.
        settingPreferences.putLastLoginUserName(userName);
        settingPreferences.putAutoLogin(true);
    }

    @Subscribe
    public void onShowFeedbackMessageEvent(ShowFeedbackMessageEvent event) {
        if (view == null) return;

        // A feedback message also ends any login in progress, so doLogin accepts the next request.
        loginInProgress = false;
        view.showLoading(false);
        view.showSnackBar(event.getMessage());
    }

    @Subscribe
    public void onEvent(UserDoChangeEmailFailedEvent event) {
        if (view == null) return;

        view.showLoading(false);
        view.onChangeEmailFailed(event.getError().getMessage());
    }

    @Subscribe
    public void onEvent(UserDoChangeEmailReturnEvent event) {
        if (view == null) return;

        view.showLoading(false);
        view.onChangeEmailDone();
    }

    @Subscribe
    public void onEvent(UserLoginReturnFailEvent event) {
        if (view == null) return;

        loginInProgress = false;
        view.showLoading(false);
        view.showLoginFailedDialog(event.getException().getMessage());
    }

    @Subscribe
    public void onEvent(UserDoLoginReturnEvent event) {
        // Reacts only to a login this presenter started.
        if (!loginInProgress) return;

        if (view == null) return;
        view.onLoginDone();
    }

    @Subscribe
    public void onEvent(UserDoOauthLoginReturnEvent event) {
        if (!loginInProgress) return;

        OauthErrorResponse errorResponse = event.getError();

        if (errorResponse != null) {
            if (view == null) return;

            view.showLoading(false);
            int status = errorResponse.getStatus();
            // 400 shows the server's error description, 403 only hides the loading indicator and
            // logs, and any other status shows the description.
            switch (status) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    Log.d("Lucy", "Login failed, oauth error: " + errorResponse.getError());
                    view.showLoginFailedDialog(errorResponse.getErrorDescription());
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    Log.d("Lucy", "Account not activated, not handled yet");
                    break;
                default:
                    view.showLoginFailedDialog(errorResponse.getErrorDescription());
                    break;
            }
        } else {
            //clear stored live notifications
            LiveNotificationPreferences livePrefs = new LiveNotificationPreferences();
            // Cleared before the view check, so stored live notifications are removed even when
            // the view has detached.
            livePrefs.clear();

            if (view == null) return;

            view.onLoginDone();
        }
    }

    @Subscribe
    public synchronized void onEvent(CheckVerifyStatusReturnEvent event) {
        // Replies that arrive with no check outstanding, for example after polling stopped, are
        // ignored.
        if (view == null || !checkInProgress) return;

        checkInProgress = false;
        // Taken from the event before the error check, and clearing checkInProgress lets the next
        // tick send a new request.
        verified = event.isVerified();

        if (event.getError() == null) {
            Log.d("Lucy", "Check verify status done, isVerified? " + verified);
            if (verified) {
                // In the foreground the login starts at once. In the background a notification is
                // shown instead, and the next onScreenResume sees verified with no timer running
                // and logs in then.
                if (view.isForeground()) {
                    doLogin(view.getUserName(), view.getPassword());
                } else {
                    if (!skipNotification){
                        NotifUtils.showEmailVerifiedNotif(view.createNotiIntent());
                    }
                }

                stopCheckVerifyStatusTask();
            }
        } else {
            Log.d("Lucy", "Check verify status failed");
        }

        // Example: with startTime at 0, a reply at 600,001 ms gives a difference above 600,000 and
        // stops polling, whether the check failed or not.
        long currentTime = System.currentTimeMillis();
        if (currentTime - startTime > checkTimeoutMs) {
            stopCheckVerifyStatusTask();
        }
    }

    /**
     * Lets the view set or clear the doLogin guard directly.
     */
    public void setLoginLoading(boolean loading) {
        loginInProgress = loading;
    }
}

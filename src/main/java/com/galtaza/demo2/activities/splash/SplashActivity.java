/*
 * Decides at launch whether the user can go straight to the main screen, must log in again, or
 * needs another route. onCreate builds the preference stores, a main-thread Handler and three
 * presenters that call back into this activity, then startLoginFlow picks the legacy or the
 * multi-region path. Each path checks the stored auto-login flag, refresh token and MQTT info,
 * then reuses a fresh access token, asks SplashPresenter to re-login, fetches global service URLs
 * first, or falls back to the introduction screen. Presenter callbacks move on to the next screen,
 * ask for a verification code, or show error dialogs keyed by tag constants. Navigation is posted
 * on the handler, and onDestroy drops pending posts and stops the presenters.
 */
package com.galtaza.demo2.activities.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.GlobalServiceGenerator;
import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.activities.auth.EnterVerificationCodeActivity;
import com.galtaza.demo2.activities.introduction.IntroductionActivity;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.login.RegisterAppPresenter;
import com.galtaza.demo2.activities.login.RegisterAppView;
import com.galtaza.demo2.activities.main.GlobalServicePresenter;
import com.galtaza.demo2.activities.main.GlobalServiceView;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.main.MainOfflineActivity;
import com.galtaza.demo2.activities.register.RegisterActivity;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogListener;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomServerStatusDialogFragment;
import com.galtaza.demo2.dialogs.signin.SignInDialogFragment;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.google.android.material.snackbar.Snackbar;
import com.utils.AppUtils;

/**
 * 闪屏页
 */
public class SplashActivity extends CalligraphyFontActivity implements SplashView, RegisterAppView, GlobalServiceView {

    private static final String TAG = "SplashActivity";
    /**
     * Request code used by onTwoFactorAuthRequired to open the code entry screen; onActivityResult
     * matches it to resume the login flow with the returned code.
     */
    private static final int REQUEST_CODE_GET_VERIFICATION_CODE = 1;

    /**
     * Fragment tags for the dialogs. Each show method first dismisses any dialog with its tag, so
     * at most one dialog per tag is shown. Both connection error variants share one tag, and both
     * server status variants share another.
     */
    private static final String CONST_TAG_NO_NETWORK_DIALOG = "no_network_dialog";
    private static final String CONST_TAG_ACCOUNT_NOT_EXIST_DIALOG = "account_not_exist_dialog";
    private static final String CONST_TAG_ACCOUNT_NOT_ACTIVATED_DIALOG = "account_not_activated_dialog";
    private static final String CONST_TAG_SIGN_IN_FAILED_DIALOG = "sign_in_failed_dialog";
    private static final String CONST_TAG_RESEND_VERIFICATION_FAILED_DIALOG = "resend_verification_failed_dialog";
    private static final String CONST_TAG_RESEND_VERIFICATION_SUCCESS_DIALOG = "resend_verification_success_dialog";
    private static final String CONST_TAG_CONNECTION_ERROR_DIALOG = "connection_error_dialog";
    private static final String CONST_TAG_SERVER_STATUS_DIALOG = "server_status_dialog";

    /**
     * Bound by annotation and also assigned with findViewById in onCreate; used as the Snackbar
     * anchor in showSnackBar.
     */
    @BindView(R.id.splash_container)
    View mContainer;
    /**
     * Read only by showLoading, which checks it for null before changing visibility.
     */
    @BindView(R.id.progressbar_splash)
    ProgressBar mProgressBar;

    /**
     * Each presenter is started in onCreate with this activity as its view and stopped in
     * onDestroy.
     */
    private SplashPresenter splashPresenter;
    private RegisterAppPresenter registerAppPresenter;
    private GlobalServicePresenter globalServicePresenter;

    private SettingPreferences settingPreferences;
    private MqttPreferences mqttPreferences;
    private GlobalServicePreferences globalServicePreferences;

    /**
     * Created on the main looper in onCreate; every delayed navigation is posted here, which lets
     * cancelDelayedCallbacks drop them all in one call.
     */
    private Handler handler;
    /**
     * Null until the verification code screen returns RESULT_OK; then passed to doAutoRelogin on
     * the next pass of the login flow.
     */
    private String verificationCode;
    /**
     * Read from preferences in onCreate and used only by resetGlobalServiceUrl to choose the
     * default global service URL.
     */
    private String globalServiceLocation;

    private Dialog spareDialog = null;

    /**
     * Platform dialog used by both server status methods when custom dialogs are off. It is built
     * once and then reused, so a later call shows the title, message and button from the first
     * build.
     */
    private Dialog alertDialog = null;

    /**
     * A null token makes removeCallbacksAndMessages clear every pending Runnable and message on
     * this handler. Any exception is swallowed so teardown can go on.
     */
    private void cancelDelayedCallbacks() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs from onCreate and again after a verification code comes back. The multi-region path
     * first resets the global service URL so later requests use the default for the saved
     * location.
     */
    private void startLoginFlow() {

        if (UrlUtils.supportGlobalService()) {
            resetGlobalServiceUrl();
            autoLoginMultiRegion();
        } else {
            autoLoginLegacy();
        }
    }

    /**
     * The outcome arrives through onGetGlobalServiceSuccess or onGetGlobalServiceFailed.
     */
    private void fetchGlobalServiceUrls(String lastUserLoginName) {
        globalServicePresenter.getGlobalServiceUrls(lastUserLoginName);
    }

    /***
     * check access token valid  or not (include only one hour to refresh).
     ***/
    private boolean hasValidAccessToken() {
        // The token counts as usable only if it is non-empty and more than one hour (3,600,000 ms)
        // remains before its stored expiry. For example, with 30 minutes left, now is not below
        // expiry minus one hour, so this returns false and the caller refreshes. The expiry must
        // be epoch milliseconds, since it is compared with System.currentTimeMillis.
        return !TextUtils.isEmpty(settingPreferences.getAccessToken()) &&
                (System.currentTimeMillis() < (settingPreferences.getExpiryAccessTokenTime() - 3600000L));
    }

    /**
     * Gate: auto-login enabled, a refresh token stored and valid MQTT info. If any check fails,
     * the user goes to the introduction screen instead.
     */
    private void autoLoginLegacy() {
        if (settingPreferences.isAutoLogin() && !TextUtils.isEmpty(settingPreferences.getRefreshToken())
                && mqttPreferences.isMqttsInfoValid()) {

            // The refresh token is set on ServiceGenerator before the access token branch, so both
            // branches have it.
            ServiceGenerator.setRefreshToken(settingPreferences.getRefreshToken());

            if(this.hasValidAccessToken()){
                //valid case, we do not need to refresh
                Log.d(TAG, "Process legacy auto login, reuse access token, do not need to refresh.");
                ServiceGenerator.setAccessToken(settingPreferences.getAccessToken());
                directToMainActivity();
            }else {
                //auto refresh access token

                splashPresenter.doAutoRelogin(verificationCode, settingPreferences.getRefreshToken());
            }

        } else {
            directToIntroductionActivity();
        }
    }

    /**
     * Same gate as the legacy path, plus a check of the stored master service info.
     * onGetGlobalServiceSuccess calls this again after a URL fetch, and the check is then read
     * from preferences once more.
     */
    private void autoLoginMultiRegion() {
        if (settingPreferences.isAutoLogin() && !TextUtils.isEmpty(settingPreferences.getRefreshToken())
                && mqttPreferences.isMqttsInfoValid()) {

            ServiceGenerator.setRefreshToken(settingPreferences.getRefreshToken());

            // With valid master info the flow matches the legacy path; without it the global
            // service URLs are fetched first.
            if (globalServicePreferences.isMasterServiceInfoValid()) {

                if (this.hasValidAccessToken()) {

                    //valid case, we do not need to refresh
                    Log.d(TAG, "Process multi regions login, reuse access token, do not need to refresh.");
                    ServiceGenerator.setAccessToken(settingPreferences.getAccessToken());
                    directToMainActivity();
                } else {

                    splashPresenter.doAutoRelogin(verificationCode, settingPreferences.getRefreshToken());
                }

            } else {
                Log.d(TAG, "Process multi regions login, global configure is not valid, need to refresh");
                String lastLoginEmail = settingPreferences.getLastLoginUserName();

                // An empty stored name is sent as null. A non-empty one is also saved as the
                // global service user name, which resendStoredVerificationEmail reads later.
                if (TextUtils.isEmpty(lastLoginEmail)) {
                    lastLoginEmail = null;
                } else {
                    globalServicePreferences.putGlobalServiceUserName(lastLoginEmail);
                }

                fetchGlobalServiceUrls(lastLoginEmail);
            }
        } else {
            directToIntroductionActivity();
        }
    }

    /**
     * Triggered by the confirm button of the account-not-activated dialog. It uses the user name
     * saved during the multi-region fetch, which may be empty if that fetch never ran.
     */
    private void resendStoredVerificationEmail() {
        String email = globalServicePreferences.getGlobalServiceUserName();
        Log.d(TAG, "Username to resend verification email: " + email);
        splashPresenter.resendVerificationEmail(email);
    }

    private void resetGlobalServiceUrl() {
        String currentServiceUrl = GlobalServiceGenerator.getGlobalServiceUrl();
        // The saved location is mapped to its default global service URL, then expanded to a full
        // server URL before being compared with the current one.
        String mappedNewUrl = UrlUtils.getFullServerUrl(UrlUtils.getGlobalServiceUrlDefault(globalServiceLocation));

        // Only store the default URL for the saved location when it differs from the current one
        if (!mappedNewUrl.equalsIgnoreCase(currentServiceUrl)) {
            Log.d(TAG, "Reset global service URL: " + mappedNewUrl);
            GlobalServiceGenerator.setGlobalServiceUrl(mappedNewUrl);
        }
    }

    /**
     * Unlike the directTo methods, this starts at once without the handler.
     * FLAG_ACTIVITY_CLEAR_TOP plus finish takes the splash screen off the back stack.
     */
    private void directToRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Starts the offline main screen at once and finishes the splash screen; reached only from the
     * connection error dialog that offers offline mode.
     */
    private void openOfflineMode() {
        Intent intent = new Intent(this, MainOfflineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The three dismiss helpers remove a fragment dialog by tag; onDestroy and the matching show
     * methods call them.
     */
    private void dismissConnectionErrorDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this, CONST_TAG_CONNECTION_ERROR_DIALOG);
    }

    private void dismissNoNetworkDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this, CONST_TAG_NO_NETWORK_DIALOG);
    }

    private void dismissServerStatusDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this, CONST_TAG_SERVER_STATUS_DIALOG);
    }

    @Override
    public void directToIntroductionActivity() {
        // Posted with a 500 ms delay on the handler. If the activity is destroyed first,
        // cancelDelayedCallbacks removes the Runnable and nothing starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, IntroductionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    @Override
    public void directToLoginActivity() {
        // Most dialog buttons and failure paths end here. It uses the same 500 ms delayed post as
        // the introduction route.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                // Only the login route adds this boolean extra to its Intent.
                intent.putExtra("extra_clear_pass_on_edit", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    @Override
    public void directToMainActivity() {
        // A delay of 0 still posts, so the start runs after the current callback returns. In
        // onAutoLoginDone, registerApp is called first, and MainActivity starts on a later loop
        // pass.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Only the verification request is handled. A result other than RESULT_OK does nothing, so
        // the splash screen stays until the user acts again.
        switch (requestCode) {
            case REQUEST_CODE_GET_VERIFICATION_CODE:
                if (resultCode == RESULT_OK) {
                    // Missing result data gives a null code, and the login flow still restarts.
                    verificationCode = (data != null) ? data.getStringExtra("extra_verification_code") : null;
                    Log.d(TAG, "On get verification code done: " + verificationCode);
                    // Restarts the whole flow, including the URL reset, with verificationCode now
                    // set for doAutoRelogin.
                    startLoginFlow();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAutoLoginDone() {
        // App registration is started alongside navigation; its result is only logged in
        // onRegisterAppDone and onRegisterAppFailed.
        registerAppPresenter.registerApp();
        directToMainActivity();
    }

    @Override
    public void onCheckServerStatusFailed() {
        Log.d(TAG, "Connection timeout error, not DC error");
        // Offline leads to the no-network dialog. Online on Wi-Fi with a cached device list, the
        // dialog offers offline mode. Any other online case shows the error dialog without it.
        if (NetworkUtils.isOnline()) {
            if (NetworkUtils.isConnectedWithWifi() && AppUtils.hasDeviceListCache()) {
                showConnectionErrorDialog();
            } else {
                Log.d(TAG, "onCheckServerStatusDone, no device cache, don't ask for offline mode");
                showConnectionErrorNoOfflineDialog();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public void onCheckServerStatusSuccess(String serverMessage, int returnCode, String title) {
        Log.d(TAG, "Check global server status, msg: " + serverMessage);
        // Same Wi-Fi and cache split as the failure path. A returnCode of 0 keeps the server's
        // title; any other value, for example 2, swaps in the generic connection error title while
        // the server message stays.
        if (NetworkUtils.isConnectedWithWifi() && AppUtils.hasDeviceListCache()) {
            if (returnCode == 0) {
                showServerStatusDialog(serverMessage, title);
            } else {
                showServerStatusDialog(serverMessage, AndroidApplication.getStringResource(R.string.connection_error_title));
            }
        } else {
            Log.d(TAG, "onCheckServerStatusDone, no device cache, don't ask for offline mode");
            if (returnCode == 0) {
                showServerStatusDialogNoOffline(serverMessage, title);
            } else {
                showServerStatusDialogNoOffline(serverMessage, AndroidApplication.getStringResource(R.string.connection_error_title));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen mode is set before setContentView inflates the layout.
        LayoutUtils.setActivityFullScreen(this);
        setContentView(R.layout.splash_layout);

        settingPreferences = new SettingPreferences();
        mqttPreferences = new MqttPreferences();
        globalServicePreferences = new GlobalServicePreferences();

        // Must exist before startLoginFlow, since the directTo methods post on it and may run
        // during the first pass.
        handler = new Handler(Looper.getMainLooper());

        // Presenters are started before the login flow begins, because that flow calls
        // splashPresenter and globalServicePresenter.
        splashPresenter = new SplashPresenter();
        splashPresenter.start(this);

        registerAppPresenter = new RegisterAppPresenter();
        registerAppPresenter.start(this);

        globalServicePresenter = new GlobalServicePresenter();
        globalServicePresenter.start(this);

        // Views are looked up directly here, so showLoading and showSnackBar have them.
        mContainer = findViewById(R.id.splash_container);
        mProgressBar = findViewById(R.id.progressbar_splash);

        // Get user's location from preferences,
        // used to pick the default global service URL.
        globalServiceLocation = globalServicePreferences.getGlobalServiceLocation();
        // Cleared so the first pass runs without a verification code.
        verificationCode = null;

        startLoginFlow();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are removed and pending navigation is cancelled before the presenters stop, so
        // no delayed Runnable starts an activity from a destroyed splash screen.
        super.onDestroy();
        dismissNoNetworkDialog();
        dismissServerStatusDialog();
        dismissConnectionErrorDialog();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        cancelDelayedCallbacks();
        splashPresenter.stop();
        registerAppPresenter.stop();
        globalServicePresenter.stop();
    }

    @Override
    public void onGetGlobalServiceFailed() {
        // Same three-way choice as onCheckServerStatusFailed: no network, error with offline
        // option, or error without it.
        if (NetworkUtils.isOnline()) {
            if (NetworkUtils.isConnectedWithWifi() && AppUtils.hasDeviceListCache()) {
                showConnectionErrorDialog();
            } else {
                Log.d(TAG, "onGetGlobalServiceFailed, no device cache, don't ask for offline mode");
                showConnectionErrorNoOfflineDialog();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public void onGetGlobalServiceSuccess() {
        // The progress bar is shown and the multi-region gate is checked again with the updated
        // global service data.
        showLoading(true);
        autoLoginMultiRegion();
    }

    @Override
    public void onNoNetwork() {
        showNoNetworkDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRegisterAppDone() {
        // Registration results are only logged; they don't change navigation.
        Log.d(TAG, "Register app return event");
    }

    @Override
    public void onRegisterAppFailed() {
        Log.d(TAG, "Register app failed event");
    }

    @Override
    public void onTwoFactorAuthRequired() {
        // The splash screen is not finished, so it receives the result in onActivityResult and
        // resumes the login flow.
        Intent intent = new Intent(this, EnterVerificationCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_CODE_GET_VERIFICATION_CODE);
    }

    @Override
    public void showAccountNotActivatedDialog(String message) {
        // Any earlier dialog with the same tag is removed first so two can't stack.
        AndroidFrameworkUtils.dismissDialogByTag(this, CONST_TAG_ACCOUNT_NOT_ACTIVATED_DIALOG);

        SignInDialogFragment dialogFragment = SignInDialogFragment.newInstance(
                getString(R.string.login_failed_label),
                message, getString(R.string.yes_label), getString(R.string.no_label));

        // "No" goes to the login screen; "Yes" resends the verification email to the stored user
        // name.
        dialogFragment.setSignInDialogListener(new SignInDialogFragment.SignInDialogListener() {
            @Override
            public void onCancelClick() {
                directToLoginActivity();
            }

            @Override
            public void onConfirmClick() {
                resendStoredVerificationEmail();
            }
        });

        // Not cancelable, so Back can't close it and the user must choose a button.
        dialogFragment.setCancelable(false);

        // Exceptions from show are swallowed, so the dialog may silently not appear.
        try {
            dialogFragment.show(getSupportFragmentManager(), CONST_TAG_ACCOUNT_NOT_ACTIVATED_DIALOG);
        } catch (Exception ex) {
        }
    }

    @Override
    public void showAccountNotExistDialog(String message) {
        AndroidFrameworkUtils.dismissDialogByTag(this, CONST_TAG_ACCOUNT_NOT_EXIST_DIALOG);

        SignInDialogFragment dialogFragment = SignInDialogFragment.newInstance(
                getString(R.string.login_failed_label),
                message, getString(R.string.yes_label), getString(R.string.no_label));

        dialogFragment.setSignInDialogListener(new SignInDialogFragment.SignInDialogListener() {
            @Override
            public void onCancelClick() {
                directToLoginActivity();
            }

            @Override
            public void onConfirmClick() {
                // Unlike the not-activated dialog, confirming here opens registration.
                directToRegisterActivity();
            }
        });

        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getSupportFragmentManager(), CONST_TAG_ACCOUNT_NOT_EXIST_DIALOG);
        } catch (Exception ex) {
        }
    }

    @Override
    public void showConnectionErrorDialog() {
        // The cancel label leads to the login screen and the confirm label, named okLabel here,
        // starts offline mode.
        String confirmLabel = AndroidApplication.getStringResource(R.string.connection_error_title);
        String okLabel = AndroidApplication.getStringResource(R.string.go_offline_label);
        String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);

        // We have a cache for device list
        GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();
        String serverStatusUrl = globalServicePreferences.getServerStatusUrl();
        dismissConnectionErrorDialog();
        // The message is passed as a string resource id with the offline suggestion text, unlike
        // the other dialogs, which take ready strings.
        CustomServerStatusDialogFragment dialogFragment = CustomServerStatusDialogFragment.newInstance(
                confirmLabel, R.string.server_error_msg_offline_suggestion, okLabel, cancelLabel, null, serverStatusUrl);
        dialogFragment.setConfirmDialogListener(new ConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                directToLoginActivity();
            }

            @Override
            public void onConfirmClick() {
                openOfflineMode();
            }
        });
        // The dialog closes itself when either button is pressed before the listener runs.
        dialogFragment.setDismissOnClick(true);
        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getSupportFragmentManager(), CONST_TAG_CONNECTION_ERROR_DIALOG);
        } catch (Exception ex) {
            // Unlike most other show calls here, a failure is printed rather than silently
            // ignored.
            ex.printStackTrace();
        }
    }

    @Override
    public void showConnectionErrorNoOfflineDialog() {
        // Only an OK button; with a null cancel label the empty onCancelClick is not expected to
        // run, and OK leads to the login screen.
        String confirmLabel = AndroidApplication.getStringResource(R.string.connection_error_title);
        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);

        GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();
        String severStatusUrl = globalServicePreferences.getServerStatusUrl();
        dismissConnectionErrorDialog();
        CustomServerStatusDialogFragment dialogFragment = CustomServerStatusDialogFragment.newInstance(
                confirmLabel, R.string.server_error_msg, okLabel, null, null, severStatusUrl);
        dialogFragment.setConfirmDialogListener(new ConfirmDialogListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                directToLoginActivity();
            }
        });
        dialogFragment.setDismissOnClick(true);
        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getSupportFragmentManager(), CONST_TAG_CONNECTION_ERROR_DIALOG);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (mProgressBar != null) {
            if (isLoading) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNoNetworkDialog() {
        // Arguments go in the same order as in showServerStatusDialog (title, message, button
        // label), so okLabel carries the no-network message and cancelLabel carries the OK text.
        String confirmLabel = AndroidApplication.getStringResource(R.string.dialog_no_network_title);
        String okLabel = AndroidApplication.getStringResource(R.string.error_no_network);
        String cancelLabel = AndroidApplication.getStringResource(R.string.ok_label);

        dismissNoNetworkDialog();
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(
                confirmLabel, okLabel, cancelLabel, null, null);

        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                // The single button leads to the login screen.
                directToLoginActivity();
            }
        });
        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getSupportFragmentManager(), CONST_TAG_NO_NETWORK_DIALOG);
        } catch (Exception ex) {
        }
    }

    @Override
    public void showRefreshTokenFailedDialog(String message) {
        // A non-empty message gets a sign-in failed dialog whose OK leads to login. An empty or
        // null message falls back to the generic connection error dialog without offline mode.
        if (!TextUtils.isEmpty(message)) {
            AndroidFrameworkUtils.dismissDialogByTag(this, CONST_TAG_SIGN_IN_FAILED_DIALOG);

            SignInDialogFragment dialogFragment = SignInDialogFragment.newInstance(
                    getString(R.string.login_failed_label), message,
                    getString(R.string.ok_label), null);

            dialogFragment.setSignInDialogListener(new SignInDialogFragment.SignInDialogListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    directToLoginActivity();
                }
            });

            dialogFragment.setCancelable(false);

            try {
                dialogFragment.show(getSupportFragmentManager(), CONST_TAG_SIGN_IN_FAILED_DIALOG);
            } catch (Exception ex) {
            }
        } else {
            showConnectionErrorNoOfflineDialog();
        }
    }

    @Override
    public void showResendVerificationFailed(String message) {
        AndroidFrameworkUtils.dismissDialogByTag(this, CONST_TAG_RESEND_VERIFICATION_FAILED_DIALOG);

        // When offline, the presenter's message is replaced with the no-network text, because
        // connectivity is the more likely cause.
        if (!NetworkUtils.isOnline()) {
            message = getString(R.string.error_no_network);
        }

        SignInDialogFragment dialogFragment = SignInDialogFragment.newInstance(
                getString(R.string.resend_verification_email_failed_title),
                message, getString(R.string.ok_label), null);

        dialogFragment.setSignInDialogListener(new SignInDialogFragment.SignInDialogListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                directToLoginActivity();
            }
        });

        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getSupportFragmentManager(), CONST_TAG_RESEND_VERIFICATION_FAILED_DIALOG);
        } catch (Exception ex) {
        }
    }

    @Override
    public void showResendVerificationSuccess() {
        // Both the success and failure dialogs send the user to the login screen on OK.
        AndroidFrameworkUtils.dismissDialogByTag(this, CONST_TAG_RESEND_VERIFICATION_SUCCESS_DIALOG);

        SignInDialogFragment dialogFragment = SignInDialogFragment.newInstance(
                getString(R.string.resend_verification_email_success_title),
                getString(R.string.resend_verification_email_success_msg),
                getString(R.string.ok_label), null);

        dialogFragment.setSignInDialogListener(new SignInDialogFragment.SignInDialogListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                directToLoginActivity();
            }
        });

        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getSupportFragmentManager(), CONST_TAG_RESEND_VERIFICATION_SUCCESS_DIALOG);
        } catch (Exception ex) {
        }
    }

    @Override
    public void showServerStatusDialog(@NonNull String serverMessage, @NonNull String title) {
        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);
        // AppUtils.shouldShowCustomDialog picks between the app's dialog fragment and a platform
        // AlertDialog kept in the alertDialog field.
        if (AppUtils.shouldShowCustomDialog()) {
            dismissServerStatusDialog();
            CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(
                    title, serverMessage, okLabel, null, null);
            dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    directToLoginActivity();
                }
            });
            dialogFragment.setCancelable(false);
            try {
                dialogFragment.show(getSupportFragmentManager(), CONST_TAG_SERVER_STATUS_DIALOG);
            } catch (Exception ex) {
            }
        } else {
            // The AlertDialog is built only on the first call; later calls from either server
            // status method reuse it as built.
            if (alertDialog == null) {
                // The server message is parsed as HTML so its markup and links render in the
                // dialog.
                Spanned msg = Html.fromHtml(serverMessage);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                directToLoginActivity();
                            }
                        })
                        .setCancelable(false);

                alertDialog = alertDialogBuilder.create();
            }

            // Skips show when the dialog is already visible, so repeated status callbacks don't
            // stack.
            if (alertDialog != null && !alertDialog.isShowing()) {
                try {
                    alertDialog.show();
                    // The message TextView exists only after show, so LinkMovementMethod is set
                    // here to make links in the HTML tappable.
                    TextView textView = alertDialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void showServerStatusDialogNoOffline(@NonNull String serverMessage, @NonNull String title) {
        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);
        if (AppUtils.shouldShowCustomDialog()) {
            dismissServerStatusDialog();
            CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(
                    title, serverMessage, okLabel, null, null);
            dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    directToLoginActivity();
                }
            });
            dialogFragment.setCancelable(false);
            try {
                dialogFragment.show(getSupportFragmentManager(), CONST_TAG_SERVER_STATUS_DIALOG);
            } catch (Exception ex) {
            }
        } else {
            // Shares the alertDialog field with showServerStatusDialog, so whichever builds it
            // first fixes its title and message.
            if (alertDialog == null) {
                Spanned msg = Html.fromHtml(serverMessage);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                directToLoginActivity();
                            }
                        })
                        .setCancelable(false);

                alertDialog = alertDialogBuilder.create();
            }

            if (alertDialog != null && !alertDialog.isShowing()) {
                try {
                    alertDialog.show();
                    TextView textView = alertDialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void showSnackBar(String message) {
        // Anchored on the splash container, with a red background and up to five lines so long
        // messages aren't cut to the default height.
        Snackbar snackbar = Snackbar.make(mContainer, message, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.red));
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);
        snackbar.show();
    }
}

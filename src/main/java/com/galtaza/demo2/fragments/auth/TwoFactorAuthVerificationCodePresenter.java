/*
 * Turns a submitted code into event-bus requests and turns the replies into calls on the attached
 * view. Request code 1 means enabling 2FA: the code is sent for OTP verification with the device
 * id and login model, and success later posts the enabled screen with the key data. Any other
 * request code sends a disable request and leads to the disabled screen. Each reply hides the
 * loading indicator and reports either failure, with the error message, or success; network and
 * server errors post their own show events.
 */
package com.galtaza.demo2.fragments.auth;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.ShowNoNetworkEvent;
import com.galtaza.demo2.events.ShowServerErrorEvent;
import com.galtaza.demo2.events.UserDisableTwoFactorAuthEvent;
import com.galtaza.demo2.events.UserDisableTwoFactorAuthReturnEvent;
import com.galtaza.demo2.events.UserVerifyOtpEvent;
import com.galtaza.demo2.events.UserVerifyOtpReturnEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthDisabledEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthEnabledEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthQrCodeEvent;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.push.RegisterPushUtils;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthVerificationCodePresenter extends EventListeningPresenter<TwoFactorAuthVerificationCodeView> {
    /**
     * Shared log tag, also used by the fragment.
     */
    public static final String TAG = "Mira";

    /**
     * Posted when the user chooses to set up on a different device; it carries the same request
     * code and key data.
     */
    public void gotoSetupTwoFactorAuthQrCode(int requestCode, KeyUriData keyUriData) {
        post(new ShowTwoFactorAuthQrCodeEvent(requestCode, keyUriData));
    }

    public void gotoTwoFactorAuthVerificationDone(int requestCode, KeyUriData keyUriData) {
        if (requestCode == 1) {
            post(new ShowTwoFactorAuthEnabledEvent(keyUriData));
        } else {
            post(new ShowTwoFactorAuthDisabledEvent());
        }
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    public void proceedVerificationCode(int requestCode, String code) {
        Log.d(TAG, "Proceed request code: " + requestCode);

        // Loading is shown before posting and hidden by whichever reply or error event comes back.
        if (view != null) {
            view.showLoading(true);
        }

        if (requestCode == 1) {
            post(new UserVerifyOtpEvent(code, RegisterPushUtils.getDeviceId(), AppApplication.getLoginModel()));
        } else {
            post(new UserDisableTwoFactorAuthEvent(code));
        }
    }

    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        // Unlike the return events, the show-error event here is posted only while a view is
        // attached.
        if (view != null) {
            view.showLoading(false);

            post(new ShowNoNetworkEvent());
        }
    }

    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        if (view != null) {
            view.showLoading(false);

            post(new ShowServerErrorEvent(false));
        }
    }

    @Subscribe
    public void onEvent(UserVerifyOtpReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
        }

        // A non-null error means failure, and its message is what the failure dialog shows.
        if (event.getError() != null) {
            if (view != null) {
                view.onVerifyCodeFailed(event.getError().getMessage());
            }
        } else {
            if (view != null) {
                view.onVerifyCodeSuccess();
            }
        }
    }

    @Subscribe
    public void onEvent(UserDisableTwoFactorAuthReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
        }

        if (event.getError() != null) {
            Log.d(TAG, "Disable 2FA error");
            if (view != null) {
                view.onVerifyCodeFailed(event.getError().getMessage());
            }

        } else {
            Log.d(TAG, "Disable 2FA success");
            if (view != null) {
                view.onVerifyCodeSuccess();
            }
        }
    }
}

/*
 * Presenter for the install-app step of two-factor setup. It turns screen actions into events
 * posted on the event bus, and it reacts to network and server error events. Error handlers act
 * only while a view is attached: they hide the loading indicator and post the matching show-error
 * event. Submitting a code picks an enable or disable request from the request code and shows
 * loading first, leaving it to the error handlers here to hide it.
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
import com.galtaza.demo2.events.UserVerifyOtpEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthQrCodeEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthVerificationCodeEvent;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.push.RegisterPushUtils;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthInstallAppPresenter extends EventListeningPresenter<TwoFactorAuthInstallAppView> {
    /**
     * Log tag shared by this presenter's debug output.
     */
    public static final String TAG = "Mira";

    /**
     * Catch-all subscriber with an empty body; it lets the presenter register on the bus even when
     * no typed event arrives.
     */
    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * When no view is attached, the no-network event is not posted at all, not just the loading
     * reset.
     */
    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        if (view != null){
            view.showLoading(false);
            post(new ShowNoNetworkEvent());
        }
    }

    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        if (view != null){
            view.showLoading(false);
            // false is passed unchanged to the server-error screen event.
            post(new ShowServerErrorEvent(false));
        }
    }

    public void gotoSetupTwoFactorAuthQrCode(int requestCode, KeyUriData keyUriData) {
        post(new ShowTwoFactorAuthQrCodeEvent(requestCode, keyUriData));
    }

    public void gotoVerificationCode(int requestCode, KeyUriData keyUriData) {
        post(new ShowTwoFactorAuthVerificationCodeEvent(requestCode, keyUriData, true));
    }

    /**
     * For example, requestCode 1 with "123456" posts UserVerifyOtpEvent carrying the device id and
     * login model; requestCode 2 posts UserDisableTwoFactorAuthEvent("123456").
     */
    public void proceedVerificationCode(int requestCode, String verificationCode) {
        Log.d(TAG, "Proceed request code: " + requestCode + ", verification code: " + verificationCode);
        if (view != null){
            view.showLoading(true);
        }

        // Request code 1 enables two-factor auth, anything else disables it
        if (requestCode == 1) {
            post(new UserVerifyOtpEvent(verificationCode, RegisterPushUtils.getDeviceId(), AppApplication.getLoginModel()));
        } else {
            post(new UserDisableTwoFactorAuthEvent(verificationCode));
        }
    }
}

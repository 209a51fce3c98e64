/*
 * Links the reset screen to the event bus. resetPassword shows loading and posts a
 * UserDoResetPasswordEvent. The subscribed handlers turn success and failure events into view
 * updates, and every update is skipped while no view is attached.
 */
package com.galtaza.demo2.activities.forgotpass;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.UserDoResetPasswordEvent;
import com.galtaza.demo2.events.UserResetPasswordFail;
import com.galtaza.demo2.events.UserResetPasswordSuccess;
import com.galtaza.demo2.exception.RequestException;
import com.utils.DeviceCap;

import org.greenrobot.eventbus.Subscribe;

public class ForgotPasswordPresenter extends EventListeningPresenter<ForgotPasswordView> {

    public void resetPassword(String verificationCode, String email) {
        if (view != null) {
            view.showLoading(true);
        }

        // The code may be null on a first attempt; the event carries the code and the email as
        // given.
        post(new UserDoResetPasswordEvent(verificationCode, email));
    }

    @Subscribe
    public void onEvent(UserResetPasswordSuccess event) {
        if (view != null) {
            view.showLoading(false);
            view.showResetPasswordSuccess(event.getMsg());
        }
    }

    @Subscribe
    public void onEvent(UserResetPasswordFail event) {
        if (view != null) {
            view.showLoading(false);
            view.setEnableResetPassButton(true);

            if (event.getError() instanceof RequestException) {
                int status = ((RequestException) event.getError()).getStatus();

                // Only a RequestException with status 423 on a device that supports two-factor
                // auth opens the code screen. Any other failure shows the error message.
                if (DeviceCap.supportTwoFactorAuth() && status == 423) {
                    Log.d("Ayla", "Reset password, require verification code");
                    view.onRequireVerificationCode();
                } else {
                    view.showResetPasswordFail(event.getError().getMessage());
                }
            } else {
                view.showResetPasswordFail(event.getError().getMessage());
            }
        }
    }

    @Subscribe
    public void onEvent(Object event) {
    }
}

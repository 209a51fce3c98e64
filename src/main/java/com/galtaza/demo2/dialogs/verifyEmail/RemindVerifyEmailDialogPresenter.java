/*
 * Turns a resend request into a UserResendVerificationEvent carrying the username and hands it to
 * the inherited post method; it keeps no state.
 */
package com.galtaza.demo2.dialogs.verifyEmail;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.UserResendVerificationEvent;

public class RemindVerifyEmailDialogPresenter extends EventListeningPresenter<RemindVerifyEmailView> {
    public RemindVerifyEmailDialogPresenter(){}

    public void reSendEmail(String username) {
        post(new UserResendVerificationEvent(username));
    }
}

/*
 * Turns a reset request into an event and hands it to the inherited post method.
 */
package com.galtaza.demo2.dialogs.forgotpass;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.UserDoResetPasswordEvent;

public class ForgotPassDialogPresenter extends EventListeningPresenter<ForgotPassDialogView> {

    /**
     * The email is passed into the event unchanged, with no checks.
     */
    public void resetPassword(String email) {
        post(new UserDoResetPasswordEvent(email));
    }
}

package com.galtaza.demo2.dialogs.changepass;

import com.android.appkit.presenter.EventPostingPresenter;
import com.galtaza.demo2.events.UserDoChangePasswordEvent;

/**
 * Sends the password change when the dialog was opened without a listener. The access token is
 * left to the request layer, as UserProfilePresenter does.
 */
public class ChangePassDialogPresenter extends EventPostingPresenter {

    public void changePassword(String oldPassword, String newPassword, String confirmPassword) {
        post(new UserDoChangePasswordEvent(null, oldPassword, newPassword, confirmPassword));
    }
}

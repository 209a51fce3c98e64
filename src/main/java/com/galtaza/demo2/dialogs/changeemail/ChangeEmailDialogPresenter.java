/*
 * Presenter for the change-email dialog; it adds nothing beyond what EventListeningPresenter
 * provides.
 */
package com.galtaza.demo2.dialogs.changeemail;

import com.android.appkit.presenter.EventListeningPresenter;

public class ChangeEmailDialogPresenter extends EventListeningPresenter<ChangeEmailDialogView> {
    public ChangeEmailDialogPresenter() {
        super();
    }

}

/*
 * Presenter for the confirm dialog whose one added behavior passes a click's event object to the
 * inherited post method.
 */
package com.galtaza.demo2.dialogs.confirm;

import com.android.appkit.presenter.EventListeningPresenter;

import java.io.Serializable;

public class ConfirmDialogPresenter extends EventListeningPresenter<ConfirmDialogView> {

    public ConfirmDialogPresenter() {
    }

    public void onPositiveButtonClick(Serializable event) {
        post(event);
    }
}

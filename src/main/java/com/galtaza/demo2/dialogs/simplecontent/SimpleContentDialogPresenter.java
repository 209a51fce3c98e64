/*
 * Passes the event chosen by a dialog's OK or confirm button to the post method inherited from
 * EventListeningPresenter.
 */
package com.galtaza.demo2.dialogs.simplecontent;

import com.android.appkit.presenter.EventListeningPresenter;

import java.io.Serializable;

public class SimpleContentDialogPresenter extends EventListeningPresenter<SimpleContentDialogView> {

    public void onOkButton(Serializable event) {
        post(event);
    }
}

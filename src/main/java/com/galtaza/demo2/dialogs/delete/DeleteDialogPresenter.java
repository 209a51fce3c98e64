/*
 * Turns the delete dialog's button presses into posts of the caller-supplied event objects; a null
 * event is dropped, so an absent cancel event posts nothing.
 */
package com.galtaza.demo2.dialogs.delete;

import com.android.appkit.presenter.EventListeningPresenter;

import java.io.Serializable;

public class DeleteDialogPresenter extends EventListeningPresenter<DeleteDialogView> {
    public void onDeleteButtonClick(Serializable pDeleteClickEvent) {
        if (pDeleteClickEvent != null) {
            post(pDeleteClickEvent);
        }
    }

    public void onCancelButtonClick(Serializable pCancelClickEvent) {
        if (pCancelClickEvent != null) {
            post(pCancelClickEvent);
        }
    }
}

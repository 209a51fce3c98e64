/*
 * Callback pair for a dialog's confirm and cancel button clicks.
 */
package com.galtaza.demo2.dialogs.confirm;

public interface ConfirmDialogListener {
    void onConfirmClick();

    void onCancelClick();
}

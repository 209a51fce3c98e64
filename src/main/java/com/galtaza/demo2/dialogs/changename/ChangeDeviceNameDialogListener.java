/*
 * Receives the rename dialog's cancel and submit results, with the old and new names.
 */
package com.galtaza.demo2.dialogs.changename;

public interface ChangeDeviceNameDialogListener {

    void onCancelClicked();

    void onSubmitClicked(String currentDeviceName, String newDeviceName);
}

/*
 * Callbacks the presenter uses to show progress and toasts and to close the dialog.
 */
package com.galtaza.demo2.dialogs.ptzpreset;

public interface EditPresetView {
    void close();

    void hideProgressDialog();

    void showProgressDialog(String message);

    void showToast(String message);
}

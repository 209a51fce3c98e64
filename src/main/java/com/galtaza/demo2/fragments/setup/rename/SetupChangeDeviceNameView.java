/*
 * Callbacks the presenter uses to report the outcome of a rename.
 */
package com.galtaza.demo2.fragments.setup.rename;

public interface SetupChangeDeviceNameView {
    void onChangeDeviceNameSuccess();
    void onChangeDeviceNameFailed();
}

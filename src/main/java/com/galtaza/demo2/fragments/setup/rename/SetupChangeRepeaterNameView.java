/*
 * Callbacks through which the presenter reports a repeater rename's result.
 */
package com.galtaza.demo2.fragments.setup.rename;

public interface SetupChangeRepeaterNameView {
    void onChangeDeviceNameFailed();
    void onChangeDeviceNameSuccess();
}

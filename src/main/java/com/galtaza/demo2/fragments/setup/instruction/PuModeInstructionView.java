/*
 * Callbacks the mode-check presenter uses for progress, the continue button, warnings and a
 * confirmed mode.
 */
package com.galtaza.demo2.fragments.setup.instruction;

public interface PuModeInstructionView {

    void showLoading(boolean loading);

    void setContinueButtonEnabled(boolean enabled);

    void showDeviceLimitReached(int maxNum);

    void showPuModeWarningDialog();

    void onPuModeCheckingSuccess();
}

/*
 * Callbacks the flow presenter can make on its screen.
 */
package com.galtaza.demo2.fragments.setup.instruction;

public interface PuModeInstructionFlowView {

    void showLoading(boolean loading);

    void setContinueButtonEnabled(boolean enabled);
}

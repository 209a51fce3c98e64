/*
 * Loading-indicator toggle the pairing-instruction fragment exposes to its presenter.
 */
package com.galtaza.demo2.fragments.setup.instruction;

public interface RepeaterPairingInstructionFlowView {
    void showLoading(boolean isLoading);
}

/*
 * The only view callback here: show or hide a loading state.
 */
package com.tuya.smart.android.demo.config;

public interface TyGwPairingInstructionView {
    void showLoading(boolean isShow);
}

/*
 * Callback contract the presenter is typed on, with one loading-state method.
 */
package com.tuya.smart.android.demo.config;

public interface TyPairingInstructionView {
    void showLoading(boolean isLoading);
}

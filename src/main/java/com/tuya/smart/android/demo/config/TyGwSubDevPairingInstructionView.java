/*
 * The only view callback here: toggle a loading state on or off.
 */
package com.tuya.smart.android.demo.config;

public interface TyGwSubDevPairingInstructionView {
    void showLoading(boolean isShow);
}

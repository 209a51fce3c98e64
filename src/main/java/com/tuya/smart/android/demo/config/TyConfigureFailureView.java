/*
 * Marker type for the failure screen; it declares no methods.
 */
package com.tuya.smart.android.demo.config;

public interface TyConfigureFailureView {
}

/*
 * Marker view type for the done presenter; it declares no callbacks.
 */
package com.galtaza.demo2.fragments.localota;

public interface RepeaterLocalOtaUpgradeDoneView {
}

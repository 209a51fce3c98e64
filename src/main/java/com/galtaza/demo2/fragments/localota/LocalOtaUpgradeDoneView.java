/*
 * View contract for the upgrade-done screen; it declares no methods.
 */
package com.galtaza.demo2.fragments.localota;

public interface LocalOtaUpgradeDoneView {
}

/*
 * Marker type for the setup-done screen; it declares no callbacks.
 */
package com.galtaza.demo2.fragments.setup.finish;

public interface SetupDoneView {
}

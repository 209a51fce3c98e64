/*
 * Marker type for the password dialog view; it declares no methods.
 */
package com.galtaza.demo2.dialogs.changepass;

public interface ChangePassDialogView {
}

/*
 * Marker type for the no-connection presenter's view; it declares no operations.
 */
package com.galtaza.demo2.dialogs.noconnection;

public interface NoConnectionDialogView {
}

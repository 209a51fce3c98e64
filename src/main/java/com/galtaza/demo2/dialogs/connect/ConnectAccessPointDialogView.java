/*
 * Empty view contract that the connect dialog fragment implements and that its presenter is typed
 * on.
 */
package com.galtaza.demo2.dialogs.connect;

public interface ConnectAccessPointDialogView {
}

/*
 * Empty type that the confirm-style dialog fragments implement as their presenter's view.
 */
package com.galtaza.demo2.dialogs.confirm;

public interface ConfirmDialogView {}

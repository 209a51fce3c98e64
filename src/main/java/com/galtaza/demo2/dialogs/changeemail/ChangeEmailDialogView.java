/*
 * Empty view contract that the change-email dialog fragment implements.
 */
package com.galtaza.demo2.dialogs.changeemail;

public interface ChangeEmailDialogView {

}

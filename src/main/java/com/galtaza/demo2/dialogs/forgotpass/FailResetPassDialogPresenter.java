/*
 * Declares an empty class with no fields or methods.
 */
package com.galtaza.demo2.dialogs.forgotpass;

public class FailResetPassDialogPresenter {
}

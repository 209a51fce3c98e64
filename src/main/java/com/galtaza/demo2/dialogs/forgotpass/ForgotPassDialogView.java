/*
 * Interface with no methods, implemented by SuccessResetDialogFragment.
 */
package com.galtaza.demo2.dialogs.forgotpass;

public interface ForgotPassDialogView {
}

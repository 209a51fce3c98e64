/*
 * Callbacks the register screen implements: loading and button state, T&C availability,
 * navigation, messages, and registration success or failure with an optional reason.
 */
package com.galtaza.demo2.activities.register;

import com.galtaza.demo2.models.responses.RegisterResponse;

public interface RegisterView {
  void showLoading(boolean isLoading);
  void setAgreeTncEnabled(boolean enabled);
  void setEnableCreateButton(boolean enabled);
  void showGetTncFailedDialog(String errorMessage);
  void directToLoginActivity();
  void showSnackBar(String message);
  void onRegisterSuccess(RegisterResponse response);
  void onRegisterFailed(String reason);
  void onGetTncInfoDone();
}

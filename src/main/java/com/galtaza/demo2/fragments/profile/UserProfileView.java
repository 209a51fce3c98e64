/*
 * Callbacks through which UserProfilePresenter updates the profile screen; the presenter uses
 * showLoading for email, profile, settings, consent and deletion requests, and showLoadingDialog
 * for password, relogin and verification-email flows.
 */
package com.galtaza.demo2.fragments.profile;

import com.galtaza.demo2.models.responses.UserInfo;

public interface UserProfileView {
	void updateUserInfo(UserInfo userInfo);

	void showToast(final String message);

	void showLoading(boolean shouldShow);

	void onLoadUserInfoFailed(String message);

	void showSnackBar(String content);

	void showResendVerificationSuccess();

	void showResendVerificationFailed(String message);

	void showLoadingDialog(boolean shouldShow);

	void showChangePasswordFailedDialog(String message);

	void openLoginActivity();

	/**
	 * The presenter passes 1 for a password change, 2 for an email change and 3 for account
	 * deletion.
	 */
	void onRequireVerificationCode(int verificationPurpose);

	void showChangeEmailFailedDialog(String message);

	void showChangeEmailDoneDialog(String message);

	void onUpdateMarketingConsentSuccess();

	void onUpdateMarketingConsentFailed();

	void showDeleteAccountRequestSentDialog(String message);

	void showDeleteAccountFailedDialog(String error);
}

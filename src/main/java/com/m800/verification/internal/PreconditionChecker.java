/*
 * Checks the shared telephony preconditions for phone verifications in order: READ_PHONE_STATE,
 * CALL_PHONE, SIM reachability, then a network operator. On the first unmet one it fails the
 * verification itself with a code and a localized message, then returns false. The ||
 * short-circuit means only the first missing permission is reported.
 */
package com.m800.verification.internal;

import com.m800.verification.R;

class PreconditionChecker {
	private PhoneVerification verification;

	public PreconditionChecker(PhoneVerification verification) {
		this.verification = verification;
	}

	public boolean checkPreconditions() {
		if (!checkPermission("android.permission.READ_PHONE_STATE", 133,
				R.string.missing_permission_read_phone_state)
				|| !checkPermission("android.permission.CALL_PHONE", 132, R.string.missing_permission_call_phone)) {
			return false;
		}

		// Check telephonyProvider states
		if (!verification.telephonyProvider.isReachable()) {
			showError(103, R.string.no_sim_card);
			return false;
		} else if (!verification.telephonyProvider.hasNetworkOperator()) {
			showError(102, R.string.no_mobile_network);
			return false;
		}

		return true;
	}

	private String getErrorMessage(int resId) {
		return verification.resourceResolver.getStringResource(resId);
	}

	private void showError(int error, int resId) {
		// Calls fail through the verification's package-visible fields, so the task is already
		// failed before the caller sees false.
		verification.fail(error, getErrorMessage(resId));
	}

	private boolean checkPermission(String permission, int invalidPermissionError, int errorResId) {
		boolean valid = verification.permissionChecker.hasPermission(permission);
		if (!valid) {
			showError(invalidPermissionError, errorResId);
		}
		return valid;
	}
}

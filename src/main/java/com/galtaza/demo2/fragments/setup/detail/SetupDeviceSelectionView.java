/*
 * Screen-side operations that the device selection fragment provides, including rebuilding its
 * model list.
 */
package com.galtaza.demo2.fragments.setup.detail;

public interface SetupDeviceSelectionView {
	void showLoading(boolean show);
	void showToast(String message);
	void showSetupDevices();
}

/*
 * Callbacks that a repeater device selection screen offers to its driver: toggling loading,
 * refresh and enabled states, replacing the listed entries, and reporting mode-check,
 * configuration and connection outcomes through results or dialogs.
 */
package com.galtaza.demo2.fragments.setup.detail;

import java.util.List;

public interface RepeaterDeviceSelectionView {
  void showLoading(boolean show);

  void setContinueButtonEnabled(boolean enabled);

  void showRefreshing(boolean refreshing);

  void setDeviceSelectionViewEnabled(boolean enabled);

  void updatePuList(List<PuDataEntry> puDataEntryList);

  void onCheckingPuModeSuccess();

  void onCheckingPuModeFailed();

  void configureBuFailed();

  void configureBuSuccess();

  void showAtLeastOneBabyUnitOnlineDialog();

  void showPairedWithParentUnitDialog();

  void showConnectToRepeaterFailedDialog(String repeaterSsid);

  void showConfigureBuLoading(boolean show);

  void showBabyUnitAlreadyConnectedToRepeaterDialog(BuDataEntry buDataEntry);
}

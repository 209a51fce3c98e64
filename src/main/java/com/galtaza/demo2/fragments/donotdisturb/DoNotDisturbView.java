/*
 * Lists the callbacks a do-not-disturb screen provides: loading and refresh indicators, enabling
 * the main switch and the save button, showing the registered-app settings, reporting the success
 * or failure of each update, and rendering device groups in an expandable list.
 */
package com.galtaza.demo2.fragments.donotdisturb;

import com.galtaza.demo2.models.responses.UserAppRegisteredInfo;
import com.galtaza.demo2.views.adapters.dnd.DoNotDisturbGroupItem;

import java.util.List;

public interface DoNotDisturbView {
  void clearViews();
  void showToast(String msg);
  void showLoading(boolean loading);
  void setDoNotDisturbSwitchEnabled(boolean isEnabled);
  void updateDoNotDisturbSetting(UserAppRegisteredInfo userAppRegisteredInfo);
  void onGetUserRegisteredAppFail();
  void onUpdateDoNotDisturbFail();
  void onUpdateDoNotDisturbSuccess(UserAppRegisteredInfo userAppRegisteredInfo);
  void setSaveSettingsButtonEnabled(boolean isEnabled);
  void updateDeviceNotificationSuccess();
  void updateDeviceNotificationFailed();
  void onUpdateDoNotDisturbScheduleResult(boolean success);
  void showRefreshing(boolean isRefreshing);
  /**
   * Receives at most two groups, with cameras listed before air purifiers.
   */
  void showExpandableDevices(List<DoNotDisturbGroupItem> groupItems);
  void setBulletinNotificationSettingEnabled(boolean enabled);
  void setHomeNotificationSettingEnabled(boolean enabled);
  void updateBulletinNotificationSetting(boolean bulletinNotificationOn);
  void updateHomeNotificationSetting(boolean homeNotificationOn);
}

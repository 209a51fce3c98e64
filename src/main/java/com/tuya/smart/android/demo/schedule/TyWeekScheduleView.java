/*
 * Operations the presenter calls on its screen: a loading indicator, toasts, and redrawing the
 * week from a schedule model.
 */
package com.tuya.smart.android.demo.schedule;

import com.galtaza.demo2.models.ScheduleMotionModel;

public interface TyWeekScheduleView {
  void showLoading(boolean show);
  void showToastLoadFailed();
  void showToastUpdateSuccess();
  void showToastUpdateFailed();
  void refreshWeekView(ScheduleMotionModel motionModel);
  void showToast(String msg);
}

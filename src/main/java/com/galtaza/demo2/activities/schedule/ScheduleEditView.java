/*
 * Lets the presenter show loading state and report update outcomes.
 */
package com.galtaza.demo2.activities.schedule;

public interface ScheduleEditView {
  void showToastUpdateFailed();
  void showToastUpdateSuccess();
  void showLoading(boolean show);
}

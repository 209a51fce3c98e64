/*
 * Calls the schedule-edit presenter uses for loading state and toasts.
 */
package com.tuya.smart.android.demo.schedule;

public interface TyScheduleEditView {
    void showLoading(boolean visible);
    void showToast(String toast);
    void showToastUpdateFailed();
    void showToastUpdateSuccess();
}

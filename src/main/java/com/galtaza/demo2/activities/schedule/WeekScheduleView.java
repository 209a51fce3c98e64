/*
 * Callbacks the presenter uses to push loaded models, loading state and result messages to the
 * schedule screen.
 */
package com.galtaza.demo2.activities.schedule;

import com.galtaza.demo2.models.ScheduleMotionModel;

public interface WeekScheduleView {
	void refreshWeekView(ScheduleMotionModel model);
	void showLoading(boolean show);
	void showToastUpdateSuccess();
	void showToastUpdateFailed();
	void showToastLoadFailed();
}

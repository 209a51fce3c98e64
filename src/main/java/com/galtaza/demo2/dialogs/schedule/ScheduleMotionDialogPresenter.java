/*
 * Presenter with no members of its own, held by the schedule dialog.
 */
package com.galtaza.demo2.dialogs.schedule;

import com.android.appkit.presenter.EventListeningPresenter;

public class ScheduleMotionDialogPresenter extends EventListeningPresenter<Object> {
}

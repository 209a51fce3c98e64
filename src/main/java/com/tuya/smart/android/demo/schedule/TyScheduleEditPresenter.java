/*
 * Presenter behind the schedule edit screen. At construction it converts the original schedule
 * into timers and keeps them as the baseline. updateMotionSchedule converts an edited schedule and
 * passes both timer lists to a background schedule thread. That thread reports back through the
 * TyScheduleHandlerThreadListener callbacks, which drive the loading indicator and toasts. The
 * error and success callbacks also post an EditScheduleDoneEvent.
 */
package com.tuya.smart.android.demo.schedule;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.EditScheduleDoneEvent;
import com.galtaza.demo2.events.ScheduleListEditedEvent;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.tuya.smart.android.demo.setting.MotionScheduleConverter;
import com.tuya.smart.android.demo.setting.TyScheduleModel;
import com.tuya.smart.sdk.bean.Timer;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TyScheduleEditPresenter extends EventListeningPresenter<TyScheduleEditView> implements
        TyScheduleHandlerThreadListener {
    private static final String TAG = "Lucy";

    private TyScheduleModel mTyScheduleModel;

    private String mDevId;
    private TyScheduleHandlerThread mHandlerThread;

    /**
     * The schedule thread starts here and runs until onDestroy, so each presenter must be
     * destroyed to end it.
     */
    public TyScheduleEditPresenter(String devId, ScheduleMotionModel originalScheduleMotion) {
        mDevId = devId;
        mTyScheduleModel = MotionScheduleConverter.convertToTyScheduleModel(
                originalScheduleMotion);

        mHandlerThread = new TyScheduleHandlerThread(mDevId);
        mHandlerThread.setScheduleListener(this);
        mHandlerThread.start();
        mHandlerThread.prepareHandler();
    }

    /**
     * Stops the work, quits the thread and interrupts it. Any exception from the interrupt is
     * ignored.
     */
    public void onDestroy() {
        if (mHandlerThread != null) {
            mHandlerThread.stopRun();
            mHandlerThread.quit();
            try {
                mHandlerThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    @Override
    public void onProcessingSchedule() {
        // Every callback checks view, because a result can arrive after the screen has detached.
        // The error and success callbacks still post the done event in that case.
        if (view != null) {
            view.showLoading(true);
        }
    }

    @Override
    public void onUpdateScheduleError(String error) {
        if (view != null) {
            view.showLoading(false);
            view.showToast(error);
        }
        post(new EditScheduleDoneEvent());
    }

    @Override
    public void onUpdateScheduleSuccess() {
        if (view != null) {
            view.showLoading(false);
            // On the edit screen this posts the sticky edit event and finishes the activity.
            view.showToastUpdateSuccess();
        }
        post(new EditScheduleDoneEvent());
    }

    public void postDeletedEvent(ScheduleMotionModel scheduleMotionModel) {
        // Posted as sticky, so subscribers that register later still receive the latest edited
        // schedule.
        postSticky(new ScheduleListEditedEvent(scheduleMotionModel));
    }

    public void updateMotionSchedule(ScheduleMotionModel scheduleMotionModel) {
        Log.d(TAG, "Update TY motion schedule, devId: " + mDevId);
        TyScheduleModel toUpdateScheduleModel = MotionScheduleConverter.convertToTyScheduleModel(
                scheduleMotionModel);
        // Always diffs against the timers from construction, not against earlier updates made by
        // this presenter.
        List<Timer> originalTimers = mTyScheduleModel.getAllTimerList();
        List<Timer> updatedTimers = toUpdateScheduleModel.getAllTimerList();

        if (view != null) {
            view.showLoading(true);
        }
        mHandlerThread.produceScheduleRequest(originalTimers, updatedTimers);
    }

}

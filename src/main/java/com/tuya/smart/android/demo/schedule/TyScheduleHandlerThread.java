/*
 * Turns the gap between a device's old and new timer lists into a queue of add, update and remove
 * ops, and replays them against the Tuya timer API. produceScheduleRequest fills mTyScheduleOps
 * and starts a run. Each PROCEED_SCHEDULE_OP message on this thread pops one op and posts it to
 * the main thread. There handleScheduleOp makes the SDK call, and its success callback sends the
 * next message after mNextDelayMs. The thread must be started and prepareHandler called before
 * produceScheduleRequest, which sends through mInternalHandler. The queue and the running flag are
 * read and changed under the instance lock.
 */
package com.tuya.smart.android.demo.schedule;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galtaza.demo2.utils.ScheduleUtils;
import com.tuya.smart.android.demo.setting.MotionScheduleConverter;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.Timer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Runs a device's timer add, update and remove requests one at a time. Ops are queued, taken off
 * on this thread, and run on the main thread. The next op is scheduled only from an SDK success
 * callback. An error callback ends the run and drops the remaining ops.
 */
public class TyScheduleHandlerThread extends HandlerThread {

    private static final String TAG = "Nora";

    /**
     * The only message code handled here; each message handles at most one queued op.
     */
    private static final int PROCEED_SCHEDULE_OP = 1;

    private String mDevId;
    private Handler mInternalHandler;
    private Handler mUiHandler;

    /**
     * Ops in run order; each produceScheduleRequest call appends its adds, then its updates, then
     * at most one remove op.
     */
    private List<TyScheduleOp> mTyScheduleOps;

    private TyScheduleHandlerThreadListener mListener;

    /**
     * Set by the first message of a run and cleared when the queue is found empty or an op fails;
     * consumeScheduleRequest uses it to choose between sending now and sending after mNextDelayMs.
     */
    private boolean mProcessingRequest = false;

    /**
     * Wait before the next op: handleScheduleOp sets 2000 ms after an add or update and 200 ms
     * after a remove, and resetDelay puts back 200 when a run ends.
     */
    private long mNextDelayMs = 200;

    public TyScheduleHandlerThread(String devId) {
        super(TyScheduleHandlerThread.class.getSimpleName());
        this.mDevId = devId;
        this.mTyScheduleOps = new ArrayList<>();
        // Bound to the main looper; ops and the success callback are posted through it.
        this.mUiHandler = new Handler(Looper.getMainLooper());
    }

    public void setScheduleListener(TyScheduleHandlerThreadListener scheduleListener) {
        this.mListener = scheduleListener;
    }

    /**
     * Needs start() to have run, since the handler is built on this thread's looper;
     * produceScheduleRequest sends through mInternalHandler, so this must come first.
     */
    public void prepareHandler() {
        mInternalHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(@NonNull final Message msg) {

                if (msg.what == PROCEED_SCHEDULE_OP) {
                    synchronized (TyScheduleHandlerThread.this) {
                        // The op is taken off under the lock, then handed to the main thread,
                        // where handleScheduleOp starts its SDK call.
                        if (!mTyScheduleOps.isEmpty()) {
                            final TyScheduleOp tyScheduleOp = getTyScheduleOp();
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleScheduleOp(tyScheduleOp);
                                }
                            });

                        } else {
                            Log.d(TAG, "No more schedule op, proceed updating schedule done");
                            // With the flag cleared, the next produceScheduleRequest starts a
                            // fresh run whose first op is sent without delay.
                            mProcessingRequest = false;
                            resetDelay();

                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onUpdateScheduleSuccess();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };
    }

    /**
     * If a run is already going, the new ops join its queue and no extra message is sent. If all
     * three lists are empty, a run still starts and at once reports onUpdateScheduleSuccess.
     */
    public void produceScheduleRequest(List<Timer> oldTimers, List<Timer> newTimers) {
        List<Timer> newTimerList = MotionScheduleConverter.getNewTimerList(oldTimers, newTimers);
        if (null != newTimerList && !newTimerList.isEmpty()) {
            postTyAddTimerOps(newTimerList);
        }

        List<Timer> updatingTimerList = MotionScheduleConverter.getUpdatingTimerList(oldTimers, newTimers);
        if (null != updatingTimerList && !updatingTimerList.isEmpty()) {
            postTyUpdateTimerOps(updatingTimerList);
        }

        List<Timer> removingTimerList = MotionScheduleConverter.getRemovingTimerList(oldTimers, newTimers);
        if (null != removingTimerList && !removingTimerList.isEmpty()) {
            postTyRemoveTimerOps(removingTimerList);
        }

        synchronized (this) {
            if (!mProcessingRequest) {
                consumeScheduleRequest();
            }
        }
    }

    /**
     * Example: the first call of a run finds the flag false, sets it and sends at once. Each later
     * call comes from an SDK success callback, finds the flag true and sends after mNextDelayMs,
     * for instance 2000 ms after an add.
     */
    private synchronized void consumeScheduleRequest() {
        if (!mProcessingRequest) {
            mProcessingRequest = true;

            Log.d(TAG, "Consume schedule request no delay");

            mInternalHandler.sendEmptyMessage(PROCEED_SCHEDULE_OP);
        } else {
            Log.d(TAG, "Consume schedule request delay: " + mNextDelayMs);

            mInternalHandler.sendEmptyMessageDelayed(PROCEED_SCHEDULE_OP, mNextDelayMs);
        }
    }

    /**
     * Callers must check that the queue is non-empty first, since remove(0) throws on an empty
     * list; the only caller checks under the same lock.
     */
    private synchronized TyScheduleOp getTyScheduleOp() {
        return mTyScheduleOps.remove(0);
    }

    private void resetDelay() {
        mNextDelayMs = 200;
    }

    /**
     * Reached from each SDK error callback and from an unparseable timer ID. None of these paths
     * calls consumeScheduleRequest, so no further message is sent and the run stops here.
     */
    private synchronized void endRunOnError() {
        mProcessingRequest = false;
        resetDelay();
        mTyScheduleOps.clear();
    }

    /**
     * Sets the wait before the op after this one: 2000 ms following an add or update, 200 ms
     * following a remove.
     */
    private void handleScheduleOp(TyScheduleOp tyScheduleOp) {
        if (tyScheduleOp instanceof TyAddTimerOp) {
            Log.d(TAG, "Handle add timer, onMainThread? " + (Looper.myLooper() == Looper.getMainLooper()));
            addTimer(((TyAddTimerOp) tyScheduleOp).getTimer());

            mNextDelayMs = 2000;

        } else if (tyScheduleOp instanceof TyUpdateTimerOp) {
            Log.d(TAG, "Handle update timer");

            updateTimer(((TyUpdateTimerOp) tyScheduleOp).getTimer());
            mNextDelayMs = 2000;

        } else if (tyScheduleOp instanceof TyRemoveTimerOp) {
            Log.d(TAG, "Handle remove timer list");

            removeTimers(((TyRemoveTimerOp) tyScheduleOp).getTimerList());
            mNextDelayMs = 200;
        }
    }

    /**
     * One op per timer, so each add is its own SDK call.
     */
    private synchronized void postTyAddTimerOps(List<Timer> timerList) {
        if (null != timerList && !timerList.isEmpty()) {
            for (Timer timer : timerList) {
                TyAddTimerOp tyAddTimerOp = new TyAddTimerOp(timer);
                mTyScheduleOps.add(tyAddTimerOp);
            }
        }
    }

    private synchronized void postTyUpdateTimerOps(List<Timer> timerList) {
        if (null != timerList && !timerList.isEmpty()) {
            for (Timer timer : timerList) {
                TyUpdateTimerOp tyUpdateTimerOp = new TyUpdateTimerOp(timer);
                mTyScheduleOps.add(tyUpdateTimerOp);
            }
        }
    }

    /**
     * All removals share one op, so they are deleted by a single status-update call.
     */
    private synchronized void postTyRemoveTimerOps(List<Timer> timerList) {
        if (null != timerList && !timerList.isEmpty()) {
            TyRemoveTimerOp removeTyTimerOp = new TyRemoveTimerOp(timerList);
            mTyScheduleOps.add(removeTyTimerOp);
        }
    }

    private void addTimer(Timer timer) {
        Log.d(TAG, "Add new timer, devId: " + mDevId);

        // Each op tells the listener it is processing before any SDK call is made.
        if (mListener != null) {
            mListener.onProcessingSchedule();
        }

        // Actions come from the timer's time and motion-detection flag. The timer is created
        // enabled (status 1) under the ty_motion_schedule task, the same task name
        // TySchedulePresenter lists.
        Calendar calendar = ScheduleUtils.getTimerTimeCalendar(timer);
        boolean isMotionDetectionOn = ScheduleUtils.isMotionDetectionOn(timer);
        String actions = ScheduleUtils.getTimerAction(calendar, isMotionDetectionOn);

        TuyaTimerBuilder builder = new TuyaTimerBuilder.Builder()
                .taskName("ty_motion_schedule")
                .devId(mDevId)
                .deviceType(TimerDeviceTypeEnum.DEVICE)
                .actions(actions)
                .loops(timer.getLoops())
                .aliasName(timer.getRemark())
                .status(1)
                .appPush(timer.isAppPush())
                .build();

        TuyaHomeSdk.getTimerInstance().addTimer(builder, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.d(TAG, "Add timer error, code: " + code + ", msg: " + error);
                endRunOnError();

                if (mListener != null) {
                    mListener.onUpdateScheduleError(error);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "Add timer success");
                // Only a success moves the run on, to the next op after the current delay.
                proceedUpdatingSchedule();
            }
        });
    }

    /**
     * The string timer ID must parse as a long. If it doesn't, the error goes to the listener and
     * the run ends.
     */
    public void updateTimer(Timer timer) {
        if (mListener != null) {
            mListener.onProcessingSchedule();
        }

        try {
            // Parsed before any SDK call, so a bad ID ends the run without a request being made;
            // the listener has already had onProcessingSchedule.
            final long timerId = Long.parseLong(timer.getTimerId());
            Log.d(TAG, "Update existing timer, devId: " + mDevId + ", timerId: " + timerId + ", time: " + timer.getTime());

            Calendar calendar = ScheduleUtils.getTimerTimeCalendar(timer);
            boolean isMotionDetectionOn = ScheduleUtils.isMotionDetectionOn(timer);
            String actions = ScheduleUtils.getTimerAction(calendar, isMotionDetectionOn);

            // Unlike addTimer, this identifies the timer by timerId instead of a task name and
            // keeps the timer's own status.
            TuyaTimerBuilder builder = new TuyaTimerBuilder.Builder()
                    .timerId(timerId)
                    .devId(mDevId)
                    .deviceType(TimerDeviceTypeEnum.DEVICE)
                    .actions(actions)
                    .loops(timer.getLoops())
                    .aliasName(timer.getRemark())
                    .status(timer.getStatus())
                    .appPush(timer.isAppPush())
                    .build();

            TuyaHomeSdk.getTimerInstance().updateTimer(builder, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Update timer " + timerId + " error, code: " + code + ", msg: " + error);
                    endRunOnError();

                    if (mListener != null) {
                        mListener.onUpdateScheduleError(error);
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Update timer " + timerId + " success");
                    proceedUpdatingSchedule();
                }
            });
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            endRunOnError();

            if (mListener != null) {
                mListener.onUpdateScheduleError(exception.getMessage());
            }
        }
    }

    public void removeTimers(List<Timer> timerList) {
        if (mListener != null) {
            mListener.onProcessingSchedule();
        }

        // Example: IDs "11" and "12" give the log string "11,12"; the list itself, not the joined
        // string, goes to the SDK.
        List<String> timerIdList = new ArrayList<>();
        for (Timer timer : timerList) {
            timerIdList.add(timer.getTimerId());
        }

        final String timerIdListStr = TextUtils.join(",", timerIdList);

        Log.d(TAG, "Remove timer ID list: " + timerIdListStr);

        // Removal is a DELETE status update covering every listed ID in one request.
        TuyaHomeSdk.getTimerInstance().updateTimerStatus(mDevId, TimerDeviceTypeEnum.DEVICE, timerIdList,
                TimerUpdateEnum.DELETE, new IResultCallback() {

                    @Override
                    public void onError(String code, String error) {
                        Log.d(TAG, "Remove timer ID list " + timerIdListStr + " error, code: " + code + ", msg: "
                                + error);
                        endRunOnError();

                        if (mListener != null) {
                            mListener.onUpdateScheduleError(error);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Remove timer ID list " + timerIdListStr + " success");

                        proceedUpdatingSchedule();
                    }
                });
    }

    private void proceedUpdatingSchedule() {
        consumeScheduleRequest();
    }

    /**
     * Drops any pending PROCEED_SCHEDULE_OP, including a delayed one. It does not touch the queue,
     * the running flag or an SDK call that has already started.
     */
    public void stopRun() {
        if (null != mInternalHandler) {
            mInternalHandler.removeCallbacksAndMessages(null);
        }
    }
}

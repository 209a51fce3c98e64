/*
 * Drives the screen for editing one device's scheduled timer through the Tuya timer API, keeping
 * the current timer in mTimer. The constructor stores the device id and the timer (null for a new
 * schedule). loadScheduleTimer fetches the "ty_motion_schedule" task, swaps in the server copy
 * whose id matches, and pushes its time, repeat days, remark, push flag and motion-detection state
 * to the view. saveSchedule updates mTimer when one is held and adds a timer otherwise, while
 * removeTimer sends a DELETE status change. Every SDK call shows the loading indicator and hides
 * it in both callbacks, and each view call is guarded because view may be null.
 */
package com.tuya.smart.android.demo.schedule;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SaveScheduleRepeatDataEvent;
import com.galtaza.demo2.events.show.ShowTyScheduleRepeatEvent;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.ScheduleUtils;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TyEditSchedulePresenter extends EventListeningPresenter<TyEditScheduleView> {
    private static final String TAG = "Alex";

    private String mDevId;
    /**
     * Looked up once from the SDK's cached data in the constructor; stays null when no device bean
     * is found for mDevId, and isShareDevice then returns false.
     */
    private DeviceBean mDevBean;

    /**
     * Null means the screen is creating a new schedule; saveSchedule uses this to choose between
     * addTimer and updateTimer, and a load may replace it with a fresh server copy.
     */
    private Timer mTimer;

    private Handler mHandler = new Handler(Looper.getMainLooper());


    public TyEditSchedulePresenter(String devId, Timer timer) {
        mDevId = devId;
        mTimer = timer;
        initData();
    }

    private void initData() {
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
    }

    public boolean isShareDevice() {
        if (mDevBean != null) {
            return mDevBean.isShare;
        } else {
            return false;
        }
    }

    /**
     * Save stays disabled from the request until either callback runs, so saveSchedule is not
     * triggered while mTimer may still be replaced by handleLoadTimerResponse.
     */
    public void loadScheduleTimer() {
        if (view != null) {
            view.showLoading(true);
            view.setSaveScheduleButtonEnabled(false);
        }

        Log.d(TAG, "Start loading timers");

        TuyaHomeSdk.getTimerInstance().getTimerList("ty_motion_schedule", mDevId, TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<TimerTask>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.d(TAG, "Load timers error, code: " + errorCode + ", msg: " + errorMessage);

                if (view != null) {
                    view.showLoading(false);
                    view.showToast(errorMessage);
                    view.setSaveScheduleButtonEnabled(true);
                }
            }

            @Override
            public void onSuccess(TimerTask result) {
                Log.d(TAG, "Load timers success");
                handleLoadTimerResponse(result);

                if (view != null) {
                    view.showLoading(false);
                    view.setSaveScheduleButtonEnabled(true);
                }
            }
        });
    }

    /**
     * Ids are compared case-insensitively and the first match wins. With a null result, an empty
     * list or no match, mTimer keeps the object given to the constructor. The view is refreshed in
     * every case, so it still shows the passed-in values.
     */
    private void handleLoadTimerResponse(TimerTask result) {
        if (result != null) {
            List<Timer> timerList = result.getTimerList();
            if (timerList != null && !timerList.isEmpty()) {
                for (Timer timer : timerList) {
                    // A null mTimer or null id can never match, so a new schedule is never
                    // replaced by a server timer here.
                    if (mTimer != null && mTimer.getTimerId() != null &&
                            mTimer.getTimerId().equalsIgnoreCase(timer.getTimerId())) {
                        Log.d(TAG, "Found timer in timer task: " + mTimer.getTimerId());
                        mTimer = timer;
                        break;
                    }
                }
            }
        }

        updateScheduleTimerData();
    }

    /**
     * Does nothing when mTimer is null, so a new schedule keeps whatever defaults the view already
     * shows. The timer's time string is parsed with CalendarUtils.TY_TIME_FORMAT, and the loops
     * string is expanded into a day list by ScheduleUtils.
     */
    public void updateScheduleTimerData() {
        if (mTimer != null) {
            Calendar scheduleTimeCal = CalendarUtils.getDateWithDefaultLocaleFormat(mTimer.getTime(), CalendarUtils.TY_TIME_FORMAT);
            if (view != null) {
                view.updateScheduleTime(scheduleTimeCal);
            }

            String loops = mTimer.getLoops();
            List<Integer> scheduleRepeatData = ScheduleUtils.parseRepeatDataToDayList(loops);

            if (view != null) {
                view.updateScheduleRepeatData(scheduleRepeatData);
            }

            if (view != null) {
                view.updateScheduleNote(mTimer.getRemark());
            }

            if (view != null) {
                view.updateScheduleNotificationOn(mTimer.isAppPush());
            }

            boolean motionDetectionEnabled = ScheduleUtils.isMotionDetectionOn(mTimer);
            if (view != null) {
                view.updateMotionDetectionOn(motionDetectionEnabled);
            }
        }
    }

    public void showScheduleRepeatSetting(String repeatData) {
        post(new ShowTyScheduleRepeatEvent(mDevId, repeatData));
    }

    /**
     * The action payload is built from the chosen time and the motion-detection flag, and the
     * devId argument is used rather than mDevId. repeatData is sent unchanged as the loops value.
     */
    public void saveSchedule(String devId, Calendar calendar, String repeatData, String note, boolean notify, boolean motionDetectionOn) {
        String actions = ScheduleUtils.getTimerAction(calendar, motionDetectionOn);
        Log.d(TAG, "Save schedule, devId: " + devId + ", loops: " + repeatData
                + ", note: " + note + ", push_enabled? " + notify + ", motion_detection_enabled? "
                + motionDetectionOn + ", action: " + actions);

        if (mTimer != null) {
            // Update timer
            try {
                // Timer ids are strings in the SDK bean but longs in the builder. If the id does
                // not parse, the exception is only printed: no request is sent, no loading is
                // shown and the view gets no callback. The existing status is passed through, so
                // editing keeps the timer's on/off state.
                updateTimer(Long.parseLong(mTimer.getTimerId()), devId, actions, repeatData, note, notify, mTimer.getStatus());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // Add timer
            addTimer(devId, actions, repeatData, note, notify);
        }

    }

    /**
     * New timers always start with status 1 and use the same task name that loadScheduleTimer
     * queries, so they appear in later loads. On error the view only shows a toast;
     * onSaveScheduleDone runs only after success.
     */
    private void addTimer(String devId, String actions, String loops,
                          String note, boolean notify) {
        Log.d(TAG, "Add new timer");

        if (view != null) {
            view.showLoading(true);
        }

        TuyaTimerBuilder ruleBuilder = new TuyaTimerBuilder.Builder()
                .taskName("ty_motion_schedule")
                .devId(devId)
                .deviceType(TimerDeviceTypeEnum.DEVICE)
                .actions(actions)
                .loops(loops)
                .aliasName(note)
                .status(1)
                .appPush(notify)
                .build();

        TuyaHomeSdk.getTimerInstance().addTimer(ruleBuilder, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.d(TAG, "Add timer error, code: " + errorCode + ", msg: " + errorMessage);

                if (view != null) {
                    view.showLoading(false);
                    view.showToast(errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "Add timer success");

                if (view != null) {
                    view.showLoading(false);
                    view.onSaveScheduleDone();
                }
            }
        });
    }

    /**
     * Unlike addTimer, the builder is keyed by timerId with no task name, and the caller supplies
     * the status. Both callbacks read the captured timerId only for logging.
     */
    private void updateTimer(long timerId, String devId, String actions, String loops,
                             String note, boolean notify, int timerStatus) {
        Log.d(TAG, "Update existing timer: " + timerId);

        if (view != null) {
            view.showLoading(true);
        }

        TuyaTimerBuilder ruleBuilder = new TuyaTimerBuilder.Builder()
                .timerId(timerId)
                .devId(devId)
                .deviceType(TimerDeviceTypeEnum.DEVICE)
                .actions(actions)
                .loops(loops)
                .aliasName(note)
                .status(timerStatus)
                .appPush(notify)
                .build();

        TuyaHomeSdk.getTimerInstance().updateTimer(ruleBuilder, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.d(TAG, "Update timer ID " + timerId + " error, code: " + errorCode + ", msg: " + errorMessage);

                if (view != null) {
                    view.showLoading(false);
                    view.showToast(errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "Update timer " + timerId + " success");

                if (view != null) {
                    view.showLoading(false);
                    view.onSaveScheduleDone();
                }
            }
        });
    }

    /**
     * Deletion goes through a status update on mDevId with a one-element list holding the id as a
     * decimal string, e.g. 42 becomes "42".
     */
    public void removeTimer(long timerId) {
        Log.d(TAG, "Remove timer ID: " + timerId);

        if (view != null) {
            view.showLoading(true);
        }

        List<String> statusUpdatedTimerIdList = new ArrayList<>();
        statusUpdatedTimerIdList.add(String.valueOf(timerId));
        TuyaHomeSdk.getTimerInstance().updateTimerStatus(mDevId, TimerDeviceTypeEnum.DEVICE, statusUpdatedTimerIdList, TimerUpdateEnum.DELETE, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.d(TAG, "Remove timer ID " + timerId + " error, code: " + errorCode + ", msg: " + errorMessage);

                if (view != null) {
                    view.showLoading(false);
                    view.showToast(errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "Remove timer " + timerId + " success");

                if (view != null) {
                    view.showLoading(false);
                    view.onRemoveScheduleDone();
                }
            }
        });
    }

    @Subscribe
    public void onEvent(Object event) {
        // Currently we don't need to listen to any event here
    }

    /**
     * The new repeat days are only forwarded to the view and are not stored here, so the view must
     * hand them back as repeatData when it calls saveSchedule. The log joins the list with no
     * separator, e.g. [1, 0] logs as "10".
     */
    @Subscribe
    public void onEvent(SaveScheduleRepeatDataEvent event) {
        List<Integer> scheduleRepeatData = event.getScheduleRepeatData();

        Log.d(TAG, "On save schedule repeat data event, loops: " + TextUtils.join("", scheduleRepeatData));

        if (view != null) {
            // Update new repeat data on view
            view.updateScheduleRepeatData(scheduleRepeatData);
        }
    }
}

/*
 * Loads a device's motion-schedule timers from the Tuya timer API into a TyScheduleView, opens the
 * editor through events, and switches a single timer on or off. loadScheduleData fetches the
 * timers under the ty_motion_schedule task, wraps each one in a TyScheduleTimer and hands the list
 * to the view. A status toggle sends an OPEN or CLOSE update, then reloads the list whether it
 * succeeded or not. Each view call is skipped while no view is attached.
 */
package com.tuya.smart.android.demo.schedule;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTyEditScheduleEvent;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TySchedulePresenter extends EventListeningPresenter<TyScheduleView> {
    private static final String TAG = "Nora";
    private String mDevId;
    private DeviceBean mDevBean;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public TySchedulePresenter(String devId) {
        super();
        this.mDevId = devId;
        initData();
    }

    private void initData() {
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
    }

    public void loadScheduleData() {
        loadTimers();
    }

    private void loadTimers() {
        // The refresh spinner turned on here is turned off in both callbacks.
        if (view != null) {
            view.showRefreshLoading(true);
        }

        TuyaHomeSdk.getTimerInstance().getTimerList("ty_motion_schedule",
                mDevId, TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<TimerTask>() {
            @Override
            public void onSuccess(TimerTask timerTask) {
                Log.d(TAG, "Load timers success");
                handleTimerListResponse(timerTask);

                if (view != null) {
                    view.showRefreshLoading(false);
                }
            }

            @Override
            public void onError(String code, String error) {
                Log.d(TAG, "Load timers error, code: " + code + ", msg: " + error);

                if (view != null) {
                    view.showRefreshLoading(false);
                    view.showToast(error);
                }
            }
        });
    }

    private void handleTimerListResponse(TimerTask timerTask) {
        // Stays null, not an empty list, when the response or its timer list is null or empty, so
        // the view must accept null.
        List<ScheduleTimerEntry> scheduleTimerEntries = null;

        if (timerTask != null) {
            List<Timer> timers = timerTask.getTimerList();
            Log.d(TAG, "On load timer list response, size: " + (timers != null ? timers.size() : 0));

            if (null != timers && !timers.isEmpty()) {
                scheduleTimerEntries = new ArrayList<>();
                for (Timer timer : timers) {
                    scheduleTimerEntries.add(new TyScheduleTimer(timer));
                }
            }
        }

        if (view != null) {
            view.updateScheduleTimerList(scheduleTimerEntries);
        }
    }

    public void showAddSchedule() {
        // Sends the editor event with no timer; showEditSchedule sends the same event carrying the
        // entry's Timer.
        post(new ShowTyEditScheduleEvent(mDevId, null));
    }

    public void showEditSchedule(ScheduleTimerEntry scheduleTimerEntry) {
        // Entries of any other type are ignored, because only TyScheduleTimer has a Timer to pass
        // on.
        if (scheduleTimerEntry instanceof TyScheduleTimer) {
            post(new ShowTyEditScheduleEvent(mDevId, ((TyScheduleTimer) scheduleTimerEntry).getTimer()));
        }
    }

    public void updateTimerStatus(final ScheduleTimerEntry timerEntry, final boolean enabled) {
        Log.d(TAG, "Update timer status, ID: " + timerEntry.getTimerId() + ", enabled? " + enabled);

        if (view != null) {
            view.showLoading(true);
        }

        // Example: enabled=true sends OPEN for a one-element list holding this entry's ID.
        TimerUpdateEnum updateEnum = enabled ? TimerUpdateEnum.OPEN : TimerUpdateEnum.CLOSE;
        List<String> timerIdList = new ArrayList<>();
        timerIdList.add(timerEntry.getTimerId());

        TuyaHomeSdk.getTimerInstance().updateTimerStatus(mDevId, TimerDeviceTypeEnum.DEVICE,
                timerIdList, updateEnum, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Log.d(TAG, "Update timer status error, ID: " + timerEntry.getTimerId() + ", code: "
                                + code + ", msg: " + error);

                        if (view != null) {
                            view.showLoading(false);
                        }

                        // Reloading after a failure too makes the list show the state the server
                        // now holds, not the toggled switch.
                        loadScheduleData();
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Update timers status success, ID: " + timerEntry.getTimerId());

                        if (view != null) {
                            view.showLoading(false);
                        }

                        loadScheduleData();
                    }
                });
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}

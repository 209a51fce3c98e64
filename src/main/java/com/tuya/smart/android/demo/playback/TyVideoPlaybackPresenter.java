/*
 * Loads a camera's recordings for the playback screen and also controls playback sound and device
 * wake-up. Lookup runs in two steps: loadRecordDaysByMonth asks the camera which days of a month
 * have recordings, caches them under the camera's month key and sends yyyy-MM-dd strings to the
 * view; loadRecordTimeByDay fetches one day's time slices, caches them under the camera's day key
 * and sends them on. Both caches are keyed by values the camera P2P object reports, not by the
 * Calendar passed in. View updates go through the main looper and hide the loading indicator
 * first. onDestroy releases the device that the constructor registers.
 */
package com.tuya.smart.android.demo.playback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;
import com.galtaza.demo2.utils.CalendarUtils;
import com.tuya.smart.android.camera.timeline.TimeBean;
import com.tuya.smart.android.demo.camera.bean.RecordInfoBean;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.bean.MonthDays;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TyVideoPlaybackPresenter extends EventListeningPresenter<TyVideoPlaybackView> {
    private static final String TAG = "Tuya";

    /**
     * Pattern for the date strings sent to updateRecordDateList; for example, day 7 becomes the
     * calendar's year and month followed by "-07".
     */
    public static final String RECORD_DATE_FORMAT = "yyyy-MM-dd";

    private String mDevId;
    private ITuyaDevice mTyDevice;
    private Handler mHandler;
    /**
     * Maps a month key to day strings in descending order; each successful month query replaces
     * the entry, and entries are never removed.
     */
    private Map<String, List<String>> mBackDataMonthCache = new HashMap<>();
    /**
     * Maps a day key to that day's time slices; an entry is written only when a query returns a
     * non-empty item list.
     */
    private Map<String, List<TimePieceBean>> mBackDataDayCache = new HashMap<>();
    private IDevListener mDevListener = new IDevListener() {
        @Override
        public void onDevInfoUpdate(String devId) {
            Log.d(TAG, "onDevInfoUpdate, devId: " + devId);
        }

        @Override
        public void onDpUpdate(String devId, String dpStr) {
            Log.d(TAG, "onDpUpdate, devId: " + devId + ", dpStr: " + dpStr);
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean online) {
            Log.d(TAG, "onNetworkStatusChanged, devId: " + devId + ", status: " + online);
        }

        @Override
        public void onRemoved(String devId) {
            Log.d(TAG, "onRemoved, devId: " + devId);
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            Log.d(TAG, "onStatusChanged, devId: " + devId + ", online: " + online);
        }
    };

    /**
     * Creates the TY device instance and registers the device listener
     *
     * @param devId
     */
    public TyVideoPlaybackPresenter(String devId) {
        mDevId = devId;
        // A main-looper handler, so that view calls made from SDK callbacks run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());

        mTyDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mTyDevice.registerDevListener(mDevListener);
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    public void showFullScreen(boolean toggle) {
        post(new ShowFullScreenEvent(toggle));
    }

    public void getPlaybackSoundEnabled(final ITuyaSmartCameraP2P cameraP2P) {
        if (cameraP2P != null) {
            // Only logs the state, reading a mute value of 0 as sound enabled; nothing is returned
            // to the caller or the view.
            int isMute = cameraP2P.getMute();
            Log.d(TAG, "Get playback sound enabled: " + (isMute == 0));
        }
    }

    public void setPlaybackSoundEnabled(final ITuyaSmartCameraP2P cameraP2P, final boolean playbackSoundEnabled) {
        // Maps the flag to the SDK's mute value, with enabled giving 0 and disabled giving 1. The
        // outcome is only logged, so the view is not told whether the change took effect.
        int mute = 1;
        if (playbackSoundEnabled) {
            mute = 0;
        }

        if (cameraP2P != null) {
            Log.d(TAG, "Set playback sound enabled: " + playbackSoundEnabled + ", mute: " + mute);
            cameraP2P.setMute(mute, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {
                    Log.d(TAG, "Set playback sound enabled: " + playbackSoundEnabled + " success, data: " +s);
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    Log.d(TAG, "Set playback sound enabled: " + playbackSoundEnabled + " error, code: " + i2);
                }
            });
        }
    }

    public void wakeUpDevice() {
        if (mTyDevice != null) {
            Map<String, Object> dps = new HashMap<>();
            // Published as {"149":true}; success and failure are only logged.
            dps.put("149", true);
            Log.d(TAG, "Wake up dev command: " + JSON.toJSONString(dps));

            mTyDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Wake up dev failed, code: " + code + ", error: " + error);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Wake up dev success");
                }
            });
        } else {
            Log.d(TAG, "Wake up dev failed, TY device not exist");
        }
    }

    /**
     * Reads data point "110" from the device, or from its parent device when there is one. Any
     * status other than 5 counts as a card, and a non-Integer value is treated as 0, so it also
     * counts. For example, a status of 5 on a device with no parent gives false, and so does a
     * device with no "110" entry at all.
     */
    public boolean hasSdCard() {
        boolean has = false;

        if (mDevId != null) {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
            if (deviceBean != null) {
                Map<String, Object> dps;

                if (deviceBean.getParentDevId() != null) {
                    DeviceBean parentDeviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getParentDevId());
                    dps = parentDeviceBean.getDps();
                } else {
                    dps = deviceBean.getDps();
                }

                if (dps != null && dps.containsKey("110")) {
                    Object sdCardStatusObj = dps.get("110");
                    int sdCardStatus = 0;
                    if (sdCardStatusObj instanceof Integer) {
                        sdCardStatus = (Integer) sdCardStatusObj;
                    }

                    if (sdCardStatus != 5) {
                        has = true;
                    }
                }

                // A device with a parent reports true whatever status was read above.
                if (deviceBean.getParentDevId() != null) {
                    has = true;
                }
            }
        }

        return has;
    }

    public void onDestroy() {
        // Unregister first so that no listener callbacks reach a device that has been released.
        mTyDevice.unRegisterDevListener();
        mTyDevice.onDestroy();
    }

    /**
     * Parse json object to get timelines
     *
     * @param cameraP2p
     */
    private void parsePlaybackData(ITuyaSmartCameraP2P cameraP2p, Object data) {
        // data is parsed through its string form into RecordInfoBean.
        RecordInfoBean recordInfoBean = JSON.parseObject(data.toString(), RecordInfoBean.class);
        // When the count is zero or the items are empty, nothing is cached and any earlier entry
        // for the same day key stays in place; handleDataDay still runs and shows whatever is
        // cached.
        if (recordInfoBean.getCount() != 0) {
            final List<TimePieceBean> timePieceBeanList = recordInfoBean.getItems();
            if (timePieceBeanList != null && timePieceBeanList.size() != 0) {
                mBackDataDayCache.put(cameraP2p.getDayKey(), timePieceBeanList);
            }
        }

        handleDataDay(cameraP2p);
    }

    /**
     * Load record days by specify month
     *
     * @param cameraP2P Ty Camera instance
     */
    public void loadRecordDaysByMonth(final ITuyaSmartCameraP2P cameraP2P, final Calendar calendar) {
        // Calendar.MONTH is zero-based, so March (2) is sent as 3.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;

        Log.d(TAG, "Load record days by month, year: " + year + ", month: " + month);

        if (cameraP2P != null) {
            OperationDelegateCallBack callBack = new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.d(TAG, "Load record days by month onSuccess, data: " + data + ", main thread? " + (Looper.myLooper() == Looper.getMainLooper()));

                    // fastjson maps the reply into MonthDays; the day list is copied before
                    // sorting, so the parsed object is left unchanged.
                    MonthDays monthDays = JSON.parseObject(data, MonthDays.class);

                    // Add days and sort
                    List<String> daysOfMonth = new ArrayList<>(monthDays.getDataDays());
                    // Sorts in descending string order, so ["03","12","07"] becomes
                    // ["12","07","03"]; this matches numeric order only when the strings have
                    // equal length.
                    Collections.sort(daysOfMonth, Collections.reverseOrder());

                    // Stored under the camera's current month key, which handleDataDate reads back
                    // right after, so the put must come first.
                    mBackDataMonthCache.put(cameraP2P.getMonthKey(), daysOfMonth);
                    handleDataDate(cameraP2P, calendar);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.d(TAG, "Load record days by month onFailure, errCode: " + errCode);

                    // A failure hides the loading indicator and reports a generic failure; the
                    // error code stays in the log.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                // Hide loading
                                view.showLoading(false);

                                view.onGetRecordTimeFailure();
                            }
                        }
                    });
                }
            };

            cameraP2P.queryRecordDaysByMonth(year, month, callBack);
        } else {
            Log.d(TAG, "Load record days by month failure, cameraP2p null");
        }
    }

    /**
     * Callback to handle load record list by month
     *
     * @param cameraP2p
     * @param calendar
     */
    private void handleDataDate(ITuyaSmartCameraP2P cameraP2p, final Calendar calendar) {
        final List<String> showDateList = new ArrayList<>();
        // A month key with no entry leaves the list empty, and the empty list is still posted to
        // the view.
        List<String> days = mBackDataMonthCache.get(cameraP2p.getMonthKey());
        try {
            if (days != null) {
                if (days.size() == 0) {
                    Log.d(TAG, "No record days found");
                } else {
                    Log.d(TAG, "Record days, month: " + cameraP2p.getMonthKey() + ", days: " + TextUtils.join(",", days));

                    // Works on a clone so the caller's calendar keeps its day; only DAY_OF_MONTH
                    // changes, so year and month come from the calendar passed in.
                    Calendar cloneCalendar = (Calendar) calendar.clone();
                    for (String day : days) {
                        // Each day string must parse as an int; for example, "7" gives the
                        // calendar's month with day 07.
                        cloneCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
                        String resultDate = CalendarUtils.showDateWithDefaultLocaleFormat(cloneCalendar, RECORD_DATE_FORMAT);
                        showDateList.add(resultDate);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted even when no days were found, so the view always gets a list and the loader is
        // hidden.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // Hide loading
                    view.showLoading(false);

                    view.updateRecordDateList(showDateList);
                }
            }
        });
    }

    /**
     * Load record time slices by day string
     *
     * @param cameraP2P
     * @param calendar
     */
    public void loadRecordTimeByDayString(ITuyaSmartCameraP2P cameraP2P, final Calendar calendar) {
        // Behaves like loadRecordTimeByDay; the calendar is passed on unchanged.
        loadRecordTimeByDay(cameraP2P, calendar);
    }

    /**
     * Load record time slices by day
     *
     * @param cameraP2P TP2P Ty Camera instance
     * @param calendar  calendar
     */
    public void loadRecordTimeByDay(final ITuyaSmartCameraP2P cameraP2P, final Calendar calendar) {
        // A null calendar or a null camera is only logged, so the view gets no callback in those
        // cases.
        if (calendar != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            month = month + 1;
            // The month is shifted from Calendar's zero-based value as in the month query; the day
            // is already one-based.
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            Log.d(TAG, "Load records by day, year: " + year + ", month: " + month + ", day: " + day);

            if (cameraP2P != null) {
                cameraP2P.queryRecordTimeSliceByDay(year, month, day, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        Log.d(TAG, "Load records by day onSuccess, data: " + data);

                        // Parsing and caching run on the callback thread; only the view call is
                        // posted to the main thread.
                        parsePlaybackData(cameraP2P, data);
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        Log.d(TAG, "Load records by day onFailure, errCode: " + errCode);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    // Hide loading
                                    view.showLoading(false);

                                    view.onGetRecordTimeFailure();
                                }
                            }
                        });
                    }
                });
            } else {
                Log.d(TAG, "Load records by day onFailure, cameraP2p null");
            }
        } else {
            Log.d(TAG, "Load records by day onFailure, calendar null");
        }
    }

    /**
     * Post the cached time slices of the current day key to the view
     *
     * @param cameraP2p
     */
    private void handleDataDay(ITuyaSmartCameraP2P cameraP2p) {
        Log.d(TAG, "Handle data day, dayKey: " + cameraP2p.getDayKey());

        // Looks up by the camera's day key, so the result reflects whichever day key the camera
        // reports now.
        List<TimePieceBean> timePieceBeanList = mBackDataDayCache.get(cameraP2p.getDayKey());
        if (timePieceBeanList != null) {
            final List<TimePieceBean> timePieceBeans = timePieceBeanList;

            final List<TimeBean> timeBeanList = new ArrayList<>();
            for (TimePieceBean timePieceBean : timePieceBeans) {
                TimeBean timeBean = new TimeBean();
                timeBean.setStartTime(timePieceBean.getStartTime());
                timeBean.setEndTime(timePieceBean.getEndTime());
                timeBeanList.add(timeBean);
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        // Hide loading
                        view.showLoading(false);

                        // The view receives the original TimePieceBean list.
                        view.onGetRecordTimeSuccess(timePieceBeans);
                    }
                }
            });
        } else {
            Log.d(TAG, "handleDataDay time piece beans null");

            // No records
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        // Hide loading
                        view.showLoading(false);

                        // The list is null here, so onGetRecordTimeSuccess must accept null as
                        // meaning there are no records.
                        view.onGetRecordTimeSuccess(timePieceBeanList);
                    }
                }
            });
        }
    }
}

/*
 * Converts a schedule's repeat string into a list of day indexes for the repeat screen, and
 * publishes the user's saved selection as an event. It looks up the device record once at
 * construction from the SDK's local data.
 */
package com.tuya.smart.android.demo.schedule;

import android.os.Handler;
import android.os.Looper;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SaveScheduleRepeatDataEvent;
import com.galtaza.demo2.utils.ScheduleUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TyScheduleRepeatPresenter extends EventListeningPresenter<TyScheduleRepeatView> {
    private static final String TAG = "Lucy";

    private String mDevId;
    private DeviceBean mDevBean;
    private Handler mHandler;

    public TyScheduleRepeatPresenter(String devId) {
        mHandler = new Handler(Looper.getMainLooper());

        mDevId = devId;
        initData();
    }

    private void initData() {
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
    }

    /**
     * Reports false when no device record was found for the id.
     */
    public boolean isShareDevice() {
        return mDevBean != null ? mDevBean.isShare : false;
    }

    /**
     * Wraps the list in a SaveScheduleRepeatDataEvent and sends it through the base presenter's
     * post, so subscribers elsewhere receive the new repeat days.
     */
    public void notifyScheduleRepeatDataSaved(List<Integer> dayIndexList) {
        SaveScheduleRepeatDataEvent event = new SaveScheduleRepeatDataEvent(dayIndexList);
        post(event);
    }

    public void parseScheduleRepeatData(String repeatData) {
        // Parsing happens even when no view is attached, but the result is then discarded.
        List<Integer> dayIndexList = ScheduleUtils.parseRepeatDataToDayList(repeatData);
        if (view != null) {
            view.updateScheduleRepeatData(dayIndexList);
        }
    }

    @Subscribe
    public void onEvent(Object obj) {

    }
}

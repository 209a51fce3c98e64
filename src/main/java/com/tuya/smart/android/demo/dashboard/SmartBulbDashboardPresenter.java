/*
 * Turns the dashboard's actions into data-point commands on a Tuya device and feeds device values
 * back to the view. DP "1" carries the on/off boolean and DP "3" the integer brightness. start
 * attaches the view and creates the device instance, with this presenter registered as its
 * listener, and stop unregisters it. Each set method shows loading and disables its control,
 * publishes a one-entry JSON map, and then re-enables the control; on failure it restores the
 * previous value and shows a toast.
 */
package com.tuya.smart.android.demo.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Smart Bulb device control logic
 */

public class SmartBulbDashboardPresenter extends EventListeningPresenter<SmartBulbDashboardView> implements IDevListener {
    private static final String TAG = "Lucy";
    /**
     * These DP ids are the map keys both in the cached dps and in the published JSON.
     */
    private static final String BULB_STATUS_DP_ID = "1";
    private static final String BULB_BRIGHTNESS_DP_ID = "3";

    private String mDevId;
    /**
     * Read once in the constructor and possibly null, which loadDeviceSettings checks for.
     */
    private DeviceBean mDevBean;

    /**
     * Bound to the main looper so that setBulbStatus callbacks update the view on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ITuyaDevice mTyDevice;

    public SmartBulbDashboardPresenter(String devId) {
        mDevId = devId;
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
    }

    /**
     * Only logs the parsed DP data; the view is not updated from here.
     */
    private void handleDpUpdate(JSONObject dpData) {
        Log.d(TAG, "Handle DP update: "  + dpData);

    }


    private void initDeviceControl() {
        // Called from start, so mTyDevice stays null before start and the set methods take their
        // failure branch.
        mTyDevice = TuyaHomeSdk.newDeviceInstance(mDevId);

        // Receive device callbacks such as DP updates
        mTyDevice.registerDevListener(this);
    }

    public void loadDeviceSettings() {
        if (mDevBean == null) {
            Log.d(TAG, "Unable to get DP value, dev bean is null");
            return;
        }

        Map<String, Object> dpMap = mDevBean.getDps();
        if (dpMap == null) {
            Log.d(TAG, "No dp map exist in dev bean");
            return;
        }

        if (dpMap.containsKey(BULB_STATUS_DP_ID)) {
            // The cast unboxes the stored object: a non-Boolean value throws ClassCastException,
            // and a null value throws NullPointerException.
            boolean bulbStatus = (boolean) dpMap.get(BULB_STATUS_DP_ID);
            if (view != null) {
                view.updateBulbStatus(bulbStatus);
            }
        }

        if (dpMap.containsKey(BULB_BRIGHTNESS_DP_ID)) {
            // The same rule holds for brightness, which must be an Integer in device units; the
            // fragment converts it to a percent.
            int brightness = (int) dpMap.get(BULB_BRIGHTNESS_DP_ID);
            if (view != null) {
                view.updateBulbBrightness(brightness);
            }
        }
    }

    // callback from Tuya SDK when dp in device has been changed
    @Override
    public void onDpUpdate(String devId, String dpStr) {
        Log.d(TAG, "On DP update, devId: " + devId + ", dpStr: " + dpStr);
        JSONObject dpData = TuyaDeviceUtils.getDpValueWithOutROMode(devId, dpStr);
        handleDpUpdate(dpData);
    }

    /**
     * before is the previous device value, used to restore the bar if the command fails; after is
     * the new value sent as DP 3, for example {"3":142}.
     */
    public void setBulbBrightness(final int before, final int after) {
        final String label = AndroidApplication.getStringResource(R.string.brightness);
        if (mTyDevice != null) {
            // JSON string = {"3": 123}
            Map<String, Object> dpMap = new HashMap<>();
            dpMap.put(BULB_BRIGHTNESS_DP_ID, after);

            // Disables the bar so it can't be dragged again until a result arrives.
            if (view != null) {
                view.showLoading(true);
                view.setBulbBrightnessEnabled(false);
            }

            // Convert Map to JSON string
            String dpJson = JSON.toJSONString(dpMap);
            Log.d(TAG, "Set Bulb brightness command: " + dpJson);

            // DP Json, Callback
            mTyDevice.publishDps(
                    dpJson,
                    new IResultCallback() {
                        @Override
                        public void onError(String s, String s1) {
                            Log.d(TAG, "Set Bulb brightness failed, code: " + s + ", error: " + s1);
                            if (view != null) {
                                view.showLoading(false);
                                view.setBulbBrightnessEnabled(true);
                                // Puts the bar and label back to the value they had before the
                                // drag.
                                view.updateBulbBrightness(before);
                                view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, label));
                            }
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "Set Bulb brightness success");
                            if (view != null) {
                                view.showLoading(false);
                                view.setBulbBrightnessEnabled(true);
                                view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, label));
                            }
                        }
                    });
        } else {
            // With no device instance nothing is sent, and the bar and label return to before.
            Log.d(TAG, "Set Bulb brightness failed, TY device not exist");
            view.updateBulbBrightness(before);
            view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, label));
        }
    }

    /**
     * bulbOn is the requested state; the fragment has already flipped its own copy, so the failure
     * paths pass !bulbOn to undo that.
     */
    public void setBulbStatus(final boolean bulbOn) {
        final String label = AndroidApplication.getStringResource(R.string.bulb_status);
        if (mTyDevice != null) {
            // JSON string = {"1": true}
            Map<String, Object> dpMap = new HashMap<>();
            dpMap.put(BULB_STATUS_DP_ID, bulbOn);

            if (view != null) {
                view.showLoading(true);
                view.setBulbStatusEnabled(false);
            }

            // Convert Map to JSON string
            String dpJson = JSON.toJSONString(dpMap);
            Log.d(TAG, "Set Bulb status command: " + dpJson);

            // DP Json, Callback
            mTyDevice.publishDps(
                    dpJson,
                    new IResultCallback() {
                        @Override
                        public void onError(String s, String s1) {
                            Log.d(TAG, "Set Bulb status failed, code: " + s + ", error: " + s1);
                            // Posts to the main looper so that view changes run on the UI thread,
                            // whichever thread delivers the SDK callback.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) {
                                        view.showLoading(false);
                                        view.setBulbStatusEnabled(true);
                                        view.updateBulbStatus(!bulbOn);
                                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, label));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "Set Bulb status success");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) {
                                        view.showLoading(false);
                                        view.setBulbStatusEnabled(true);
                                        // Confirms the requested state, which also swaps the bulb
                                        // image.
                                        view.updateBulbStatus(bulbOn);
                                    }
                                }
                            });
                        }
                    });
        } else {
            Log.d(TAG, "Set Bulb status failed, TY device not exist");
            view.updateBulbStatus(!bulbOn);
            view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, label));
        }
    }

    @Override
    public void stop() {
        super.stop();

        if (mTyDevice != null) {
            // mTyDevice is null if start never ran, and then there is nothing to unregister.
            mTyDevice.unRegisterDevListener();
        }
    }

    @Override
    public void start(SmartBulbDashboardView view) {
        super.start(view);
        // Every start creates a new device instance and registers this presenter on it.
        initDeviceControl();
    }

    @Override
    public void onDevInfoUpdate(String devId) {

    }

    @Subscribe
    public void onEvent(Object obj) {

    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {

    }

    @Override
    public void onRemoved(String devId) {

    }

    @Override
    public void onStatusChanged(String devId, boolean online) {

    }
}

/*
 * Reads the device's power datapoints, from the cached device bean and from live updates, pushes
 * them to the view, and writes the low battery alarm threshold. The constructor loads the bean and
 * creates a device handle that reports changes to this presenter, so onDpUpdate and
 * getDeviceSettings both feed handleDpUpdate. A threshold write marks a change as pending, arms a
 * timeout and publishes key 147. One of three outcomes clears the pending state: the device
 * echoing key 147 (success toast), a publish error, or the timeout. The last two restore the
 * previous value. onDestroy cancels the timeout and releases the device.
 */
package com.tuya.smart.android.demo.setting;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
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

public class TyPowerManagementSettingPresenter extends EventListeningPresenter<TyPowerManagementSettingView> implements IDevListener {
    private final static String TAG = "Mira";

    /**
     * Delay in milliseconds before an unconfirmed threshold write is treated as failed: 10000 ms
     * is 10 seconds.
     */
    private final static long SET_POWER_ALARM_THRESHOLD_TIMEOUT = 10000;

    /**
     * True from publishing a threshold until the device echoes it, the publish errors, or the
     * timeout fires.
     */
    private boolean mChangingLowPowerAlarmThreshold = false;
    /**
     * Value the timeout restores into the view; it is set on each write.
     */
    private int mOldLowPowerAlarmThreshold = -1;

    private DeviceBean mDevBean;
    private String mDevId;
    private Handler mHandler;
    private ITuyaDevice mTyDevice;

    // Restores the previous threshold when the device does not confirm the change in time
    private Runnable mSetLowPowerAlarmThresholdTimeout = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Set low power alarm threshold timeout");

            mChangingLowPowerAlarmThreshold = false;

            if (view != null) {
                view.showLoading(false);
                view.setLowPowerAlarmThresholdEnabled(true);
                view.updateLowPowerAlarmThreshold(mOldLowPowerAlarmThreshold);
                String settingLabel = AndroidApplication.getStringResource(R.string.low_battery_alarm_threshold);
                view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, settingLabel));
            }
        }
    };

    public TyPowerManagementSettingPresenter(String devId) {
        // Created on the caller's thread, the fragment's main thread, so the timeout runs there
        // too.
        mHandler = new Handler();
        mDevId = devId;
        initData();
    }

    /**
     * Updates only the keys present in the map, so a partial update leaves the other rows
     * untouched.
     */
    private void handleDpUpdate(Map<String, Object> dpMap) {
        Log.d(TAG, "Handle DP update: " + dpMap);

        if (dpMap == null) {
            Log.d(TAG, "No dp map exist in dev bean");
            return;
        }

        if (dpMap.containsKey("145")) {
            // The cast unboxes an Integer; a value of any other type throws ClassCastException.
            int batteryRemaining = (int) dpMap.get("145");
            if (view != null) {
                view.updateBatteryRemaining(batteryRemaining);
            }
        }

        if (dpMap.containsKey("146")) {
            // Key 146 arrives as a string and is parsed. A non-numeric value is printed and
            // skipped, and the power source row is left unchanged.
            String powerSourceStr = (String) dpMap.get("146");
            try {
                int powerSource = Integer.parseInt(powerSourceStr);
                if (view != null) {
                    view.updatePowerSource(powerSource);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (dpMap.containsKey("147")) {
            int lowBatteryAlarmThreshold = (int) dpMap.get("147");

            if (view != null) {
                view.updateLowPowerAlarmThreshold(lowBatteryAlarmThreshold);
                // Any report of key 147 while a change is pending ends it as a success, whatever
                // value it carries, and cancels the timeout.
                if (mChangingLowPowerAlarmThreshold) {
                    mChangingLowPowerAlarmThreshold = false;
                    mHandler.removeCallbacks(mSetLowPowerAlarmThresholdTimeout);
                    view.showLoading(false);
                    view.setLowPowerAlarmThresholdEnabled(true);
                    String settingLabel = AndroidApplication.getStringResource(R.string.low_battery_alarm_threshold);
                    view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, settingLabel));
                }
            }
        }
    }

    private void initData() {
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mTyDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        // From here on, the device SDK calls onDpUpdate and the other IDevListener methods on this
        // presenter.
        mTyDevice.registerDevListener(this);
    }

    /**
     * Returns null when the bean, its datapoint map or the key is missing.
     */
    private Object queryDeviceDp(String dpId) {
        if (mDevBean == null) {
            Log.d(TAG, "Unable to get DP value, dev bean is null");
            return null;
        }
        Map<String, Object> dpMap = mDevBean.getDps();
        if (dpMap == null) {
            Log.d(TAG, "No dp map exist in dev bean");
            return null;
        }
        return dpMap.containsKey(dpId) ? dpMap.get(dpId) : null;
    }

    /**
     * Shows each row only if its key is in the cached datapoint map, then fills the values through
     * handleDpUpdate. The refresh spinner is switched on and off within this one synchronous call.
     */
    public void getDeviceSettings() {
        if (mDevBean == null) {
            Log.d(TAG, "get device setting failed, dev bean is null");
            return;
        }

        Map<String, Object> dpMap = mDevBean.getDps();
        Log.d(TAG, "DP map: " + dpMap);

        if (view != null) {
            view.showRefreshLoading(true);
        }

        dpMap.containsKey("153");
        boolean batteryRemainingExist = dpMap.containsKey("145");
        if (view != null) {
            view.setBatteryRemainingVisible(batteryRemainingExist);
        }

        boolean powerSourceExist = dpMap.containsKey("146");
        if (view != null) {
            view.setPowerSourceVisible(powerSourceExist);
        }

        boolean lowPowerThresholdExist = dpMap.containsKey("147");
        if (view != null) {
            view.setLowPowerAlarmThresholdVisible(lowPowerThresholdExist);
        }

        handleDpUpdate(dpMap);

        if (view != null) {
            view.showRefreshLoading(false);
        }
    }

    /**
     * False when the bean or its map is missing, as well as when the key is absent.
     */
    public boolean hasDp(String dpId) {
        if (mDevBean == null) {
            Log.d(TAG, "Unable to get DP value, dev bean is null");
            return false;
        }
        Map<String, Object> dpMap = mDevBean.getDps();
        if (dpMap == null) {
            Log.d(TAG, "No dp map exist in dev bean");
            return false;
        }
        return dpMap.containsKey(dpId);
    }

    public boolean isShareDevice() {
        return mDevBean != null ? mDevBean.isShare : false;
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    /**
     * Cancelling the timeout first stops it from calling back into the view after teardown.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mSetLowPowerAlarmThresholdTimeout);
        if (mTyDevice != null) {
            mTyDevice.unRegisterDevListener();
            mTyDevice.onDestroy();
        }
    }

    @Override
    public void onDevInfoUpdate(String devId) {
        Log.d(TAG, "TyStorageSetting onDevInfoUpdate, devId: " + devId);
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        Log.d(TAG, "On DP update, devId: " + devId + ", dpStr: " + dpStr);
        // The raw datapoint string is turned into a map by the device utility, then handled
        // exactly like the cached map.
        Map<String, Object> dpMap = TuyaDeviceUtils.getDpValueWithOutROMode(devId, dpStr).getInnerMap();
        handleDpUpdate(dpMap);
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
        Log.d(TAG, "TyStorageSetting onNetworkStatusChanged, devId: " + devId + ", status: " + status);
    }

    @Override
    public void onRemoved(String s) {
        Log.d(TAG, "TyStorageSetting, onRemoved: " + s);
    }

    @Override
    public void onStatusChanged(String devId, boolean status) {
        Log.d(TAG, "TyStorageSetting onStatusChanged, devId: " + devId + ", online: " + status);
    }

    /**
     * For example, changing 10 to 30 publishes {"147":30}, disables the picker and shows loading.
     * The pending flag and the 10 second timeout are set before publishDps, so a fast device echo
     * finds them ready to clear.
     */
    public void setLowPowerAlarmThreshold(int oldLowPowerAlarmThreshold, int lowPowerAlarmThreshold) {
        String settingLabel = AndroidApplication.getStringResource(R.string.low_battery_alarm_threshold);
        if (mTyDevice != null) {
            Map<String, Object> dpMap = new HashMap<>();
            dpMap.put("147", lowPowerAlarmThreshold);

            if (view != null) {
                view.showLoading(true);
                view.setLowPowerAlarmThresholdEnabled(false);
            }

            Log.d(TAG, "Set low power alarm threshold value: " + JSON.toJSONString(dpMap));
            mChangingLowPowerAlarmThreshold = true;
            mOldLowPowerAlarmThreshold = oldLowPowerAlarmThreshold;
            mHandler.postDelayed(mSetLowPowerAlarmThresholdTimeout, SET_POWER_ALARM_THRESHOLD_TIMEOUT);
            mTyDevice.publishDps(JSON.toJSONString(dpMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set low power alarm threshold failed, code: " + code + ", error: " + error);
                    mChangingLowPowerAlarmThreshold = false;
                    mHandler.removeCallbacks(mSetLowPowerAlarmThresholdTimeout);

                    if (view != null) {
                        view.showLoading(false);
                        view.setLowPowerAlarmThresholdEnabled(true);
                        // Restores from the parameter captured by this callback rather than the
                        // field, which a later write could have overwritten.
                        view.updateLowPowerAlarmThreshold(oldLowPowerAlarmThreshold);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, settingLabel));
                    }
                }

                @Override
                public void onSuccess() {
                    // Success here only means the command was sent; the change is confirmed when
                    // key 147 comes back through handleDpUpdate.
                    Log.d(TAG, "Set low power alarm threshold success");
                }
            });
        } else {
            Log.d(TAG, "Set low power alarm threshold failed, TY device not exist");
            // No timeout is armed on this path; this removes any left over from an earlier write.
            mHandler.removeCallbacks(mSetLowPowerAlarmThresholdTimeout);
            if (view != null) {
                view.updateLowPowerAlarmThreshold(oldLowPowerAlarmThreshold);
                view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, settingLabel));
            }
        }
    }
}

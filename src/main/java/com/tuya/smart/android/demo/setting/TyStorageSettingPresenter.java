/*
 * Presents a camera's storage settings: SD card status and capacity, local recording on/off and
 * recording mode, each held as a data point (DP) keyed by a string id. The constructor loads the
 * cached device bean and registers this presenter as the device listener, so later DP pushes
 * arrive through onDpUpdate. getDeviceSettings replays the bean's current DPs through the same
 * handleDpUpdate path. The two setters each publish one DP and keep the view's loading and enabled
 * states until the SDK callback reports the result. onDestroy unregisters the listener and
 * releases the device instance.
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

public class TyStorageSettingPresenter extends EventListeningPresenter<TyStorageSettingView> implements IDevListener {
    private static final String TAG = "Nora";
    
    /**
     * Created with new Handler(), so it is bound to the Looper of the thread that constructs the
     * presenter, and construction needs a thread that has a Looper.
     */
    private Handler mHandler;
    // Data for view
    private String mDevId;
    /**
     * Snapshot taken once from the SDK data cache at construction; every reader checks it for
     * null, then logs and returns early.
     */
    private DeviceBean mDevBean;
    /**
     * Per-device SDK handle used both to publish DPs and to receive change callbacks; it is
     * released in onDestroy.
     */
    private ITuyaDevice mTyDevice;

    public TyStorageSettingPresenter(String mDevId) {
        mHandler = new Handler();
        this.mDevId = mDevId;
        initData();
    }
    
    /**
     * Runs once from the constructor; after the listener is registered, DP changes for mDevId
     * reach onDpUpdate.
     */
    private void initData() {
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mTyDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mTyDevice.registerDevListener(this);
    }

    /**
     * Forwards the known DPs in the map to the view. Example: a push of {"150": true} only calls
     * updateLocalRecording(true), while the SD card branch runs only when "110" and "109" are both
     * present in the same map.
     */
    private void handleDpUpdate(Map<String, Object> data) {
        Log.d(TAG, "Handle DP update: " + data);

        if (data == null) {
            Log.d(TAG, "No dp map exist in dev bean");
            return;
        }

        // "110": sdcard status, "109": sdcard capacity
        if (data.containsKey("110") && data.containsKey("109")) {
            // Stays 0 when the status DP is missing or is not an Integer.
            int status = 0;
            Object statusValue = queryDeviceDp("110");
            if (statusValue instanceof Integer) {
                status = (int) statusValue;
            }

            String sdcardData = (String) queryDeviceDp("109");
            TySdcardInfo sdcardInfo = TuyaDeviceUtils.parseSdcardCapacity(sdcardData);

            // If parsing returns null, no status is set and the view receives null.
            if (sdcardInfo != null) {
                sdcardInfo.setStatus(status);
            }

            if(view != null) {
                view.updateSdcardInfo(sdcardInfo);
            }
        }

        // "150": local recording on/off
        if (data.containsKey("150")) {
            Boolean onOff = (Boolean) data.get("150");
            if(view != null) {
                view.updateLocalRecording(onOff);
            }
        }

        // "151": recording mode
        if (data.containsKey("151")) {
            String recordingMode = (String) data.get("151");
            if(view != null) {
                view.updateRecordingMode(recordingMode);
            }
        }
    }

    /**
     * Returns the value from the cached bean's DP map, or null when the bean, the map or the key
     * is missing; a key mapped to null also yields null.
     */
    private Object queryDeviceDp(String dpId) {
        if (mDevBean == null) {
            Log.d(TAG, "Unable to get DP value, dev bean is null");
            return null;
        }

        Map<String, Object> dataMap = mDevBean.getDps();
        if (dataMap == null) {
            Log.d(TAG, "No dp map exist in dev bean");
            return null;
        }

        return dataMap.containsKey(dpId) ? dataMap.get(dpId) : null;
    }

    /**
     * Pushes the bean's cached DPs through the same path as live updates. handleDpUpdate runs
     * synchronously, so the refresh indicator is shown and hidden within this one call; a null DP
     * map is logged and ignored there.
     */
    public void getDeviceSettings() {
        if (mDevBean == null) {
            Log.d(TAG, "get device setting failed, dev bean is null");
            return;
        }

        Map<String, Object> dataMap = mDevBean.getDps();
        if(view != null) {
            view.showRefreshLoading(true);
        }
        handleDpUpdate(dataMap);
        if(view != null) {
            view.showRefreshLoading(false);
        }
    }

    /**
     * True only when the cached bean's DP map contains dpId; false when the bean or its map is
     * missing.
     */
    public boolean hasDp(String dpId) {
        if (mDevBean == null) {
            Log.d(TAG, "Unable to get DP value, dev bean is null");
            return false;
        }

        Map<String, Object> dataMap = mDevBean.getDps();
        if (dataMap == null) {
            Log.d(TAG, "No dp map exist in dev bean");
            return false;
        }

        return dataMap.containsKey(dpId);
    }
    
    public boolean isShareDevice() {
        // A missing bean counts as not shared.
        return mDevBean != null ? mDevBean.isShare : false;
    }

    /**
     * Unregisters before destroying, so no further device callbacks reach this presenter; does
     * nothing when there is no device handle.
     */
    public void onDestroy() {
        if (mTyDevice != null) {
            mTyDevice.unRegisterDevListener();
            mTyDevice.onDestroy();
        }
    }

    @Override
    public void onDevInfoUpdate(String s) {
        Log.d(TAG, "TyStorageSetting onDevInfoUpdate, devId: " + s);
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        Log.d(TAG, "On DP update, devId: " + devId + ", dpStr: " + dpStr);
        // The raw DP JSON string is turned into a map by the helper before it takes the shared
        // update path.
        handleDpUpdate(TuyaDeviceUtils.getDpValueWithOutROMode(devId, dpStr).getInnerMap());
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
        Log.d(TAG, "TyStorageSetting onNetworkStatusChanged, devId: " + devId + ", status: " + status);
    }

    @Override
    public void onRemoved(String devId) {
        Log.d(TAG, "TyStorageSetting, onRemoved: " + devId);
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        Log.d(TAG, "TyStorageSetting onStatusChanged, devId: " + devId + ", online: " + online);
    }

    /**
     * Publishes DP "150" and keeps the switch disabled, with loading shown, until the SDK callback
     * runs, which blocks a second toggle while one is pending. On failure the view is set back to
     * !isOn; on success the switch is left as it is.
     */
    public void setLocalRecording(boolean isOn) {
        final String settingLabel = AndroidApplication.getStringResource(R.string.local_recording_label);
        if (mTyDevice != null) {
            // Build data to send
            Map<String, Object> data = new HashMap<>();
            // A single-DP payload, serialized as {"150":true} when isOn is true.
            data.put("150", isOn);

            if (view != null) {
                view.showLoading(true);
                view.setLocalRecordingEnabled(false);
            }
            Log.d(TAG, "Set local recording value: " + JSON.toJSONString(data));
            // The callback captures isOn and settingLabel, so the revert and the toast refer to
            // this request's values.
            mTyDevice.publishDps(JSON.toJSONString(data), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set local recording failed, code: " + code + ", error: " + error);
                    if (view != null) {
                        view.showLoading(false);
                        view.setLocalRecordingEnabled(true);
                        view.updateLocalRecording(!isOn);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, settingLabel));
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Set local recording success");
                    if (view != null) {
                        view.showLoading(false);
                        view.setLocalRecordingEnabled(true);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, settingLabel));
                    }
                }
            });
        }
        else {
            // Without a device handle nothing is sent; the view is reverted and shown the failure
            // toast.
            Log.d(TAG, "Set local recording failed, TY device not exist");
            view.updateLocalRecording(!isOn);
            view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, settingLabel));
        }
    }


    /**
     * The caller passes the mode in effect before the change so that a failure can restore it;
     * unlike setLocalRecording, success also pushes newRecordingMode to the view explicitly.
     */
    public void setRecordingMode(String oldRecordingMode, String newRecordingMode) {
        final String settingLabel = AndroidApplication.getStringResource(R.string.recording_mode_label);
        if (mTyDevice != null) {
            // Build data to send
            Map<String, Object> data = new HashMap<>();
            // The mode string is sent as the only entry, under DP "151".
            data.put("151", newRecordingMode);

            if (view != null) {
                view.showLoading(true);
                view.setRecordingModeEnabled(false);
            }
            Log.d(TAG, "Set recording mode value: " + JSON.toJSONString(data));
            mTyDevice.publishDps(JSON.toJSONString(data), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set recording mode failed, code: " + code + ", error: " + error);
                    if (view != null) {
                        view.showLoading(false);
                        view.setRecordingModeEnabled(true);
                        view.updateRecordingMode(oldRecordingMode);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, settingLabel));
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Set recording mode success");
                    if (view != null) {
                        view.showLoading(false);
                        view.setRecordingModeEnabled(true);
                        view.updateRecordingMode(newRecordingMode);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, settingLabel));
                    }
                }
            });
        }
        else {
            Log.d(TAG, "Set recording mode failed, TY device not exist");
            view.updateRecordingMode(oldRecordingMode);
            view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, settingLabel));
        }
    }
    
    @Subscribe
    public void onEvent(Object event) {}
}

/*
 * Presenter behind a camera's settings screen. It reads the camera's data points (DPs) from the
 * SDK's cached device bean and pushes them into the view, then writes user changes back with
 * publishDps; most setters put the control back to its old state when a command fails. The
 * constructor opens SDK handles for the camera, its parent gateway and sub-device events through
 * initData, and starts a schedule handler thread that reports back through the
 * TyScheduleHandlerThreadListener callbacks; onDestroy stops that thread and releases the handles.
 * Live DP reports arrive through IDevListener.onDpUpdate and are sent to the camera or gateway
 * handler by device ID. Removing a device runs as a chain: remove the camera or its base station,
 * optionally page through and delete the matching messages, then clear the back stack. Navigation
 * and lookups are done by posting EventBus events, and replies come back to the @Subscribe
 * methods.
 */
package com.tuya.smart.android.demo.setting;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.ClearTimelineListEvent;
import com.galtaza.demo2.events.ReloadCameraSettingEvent;
import com.galtaza.demo2.events.ShareDeviceEvent;
import com.galtaza.demo2.events.ShareDeviceReturnEvent;
import com.galtaza.demo2.events.UserGetTyEmailEvent;
import com.galtaza.demo2.events.UserGetTyEmailReturnEvent;
import com.galtaza.demo2.events.show.ShowGrantAccessEvent;
import com.galtaza.demo2.events.show.ShowTyFirmwareReleaseNoteEvent;
import com.galtaza.demo2.events.show.ShowTyPowerManagementSettingEvent;
import com.galtaza.demo2.events.show.ShowTyScheduleEvent;
import com.galtaza.demo2.events.show.ShowTyStorageSettingEvent;
import com.galtaza.demo2.events.show.ShowZoneDetectionEvent;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.TyEmailData;
import com.galtaza.demo2.persistances.DevicePreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.ScheduleUtils;
import com.google.gson.Gson;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.android.demo.schedule.TyScheduleHandlerThread;
import com.tuya.smart.android.demo.schedule.TyScheduleHandlerThreadListener;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ISubDevListener;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.sdk.bean.message.MessageListBean;
import com.tuyasmart.camera.devicecontrol.model.MotionSensitivityMode;
import com.tuyasmart.camera.devicecontrol.model.NightStatusMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * The view and the post/postSticky helpers are inherited from EventListeningPresenter, since none
 * of them is declared here. The presenter also acts as listener for its own SDK device handles
 * (IDevListener) and for the schedule thread (TyScheduleHandlerThreadListener), so its callbacks
 * can arrive from several asynchronous sources.
 */
public class TyDeviceSettingPresenter extends EventListeningPresenter<TyDeviceSettingView> implements IDevListener, TyScheduleHandlerThreadListener {
    private static final String TAG = "Lucy";
    /**
     * Camera ID passed to the constructor. Every SDK handle in initData is built from it, and
     * onDpUpdate compares incoming IDs against it, ignoring case, to tell camera reports from
     * gateway reports.
     */
    private String mDevId;
    /**
     * Cached SDK beans for the camera and its parent gateway. initData fetches both again, so
     * after a rename they hold the server's new copy. mGwDevBean stays null when the camera bean
     * has no parent ID on first load.
     */
    private DeviceBean mDevBean, mGwDevBean;
    /**
     * SDK control handles. mTyGwDevice is created only when the camera has a parent device, so the
     * gateway methods check it for null. Each handle has this presenter registered as its
     * IDevListener until destroyData runs.
     */
    private ITuyaDevice mTyDevice, mTyGwDevice;
    /**
     * OTA and gateway handles are both keyed by the camera's own ID. The gateway handle carries
     * mSubDevListener, and both are released in destroyData.
     */
    private ITuyaOta mTyOta;
    private ITuyaGateway mTyGateway;
    private Handler mHandler;
    /**
     * Background thread that applies batches of timer changes. It reports its progress and result
     * through onProcessingSchedule, onUpdateScheduleSuccess and onUpdateScheduleError.
     */
    private TyScheduleHandlerThread mHandlerThread;
    /**
     * Local copy of the device's timers, refilled by handleTimerListResponse.
     * processUpdatingMotionStatus and both hasSchedule checks read whatever was last loaded, so
     * they are stale until loadTimers has succeeded at least once.
     */
    private TyScheduleModel mTyScheduleModel;
    /**
     * Account name of the sharing owner, set by getOwnUserOfSharedDevice.
     * onEvent(UserGetTyEmailReturnEvent) uses it as the key when it looks through each returned
     * email map.
     */
    private String mTySharedUserEmail;
    private SharedUserInfoBean mSharedUserInfoBean;
    /**
     * Sub-device events from the gateway handle are only logged. None of them changes the
     * presenter's state or the view.
     */
    private ISubDevListener mSubDevListener = new ISubDevListener() {
        @Override
        public void onSubDevAdded(String devId) {
            Log.d(TAG, String.format("onSubDevAdded, devId: %s", devId));
        }

        @Override
        public void onSubDevRemoved(String devId) {
            Log.d(TAG, String.format("onSubDevRemoved, devId: %s", devId));
        }

        @Override
        public void onSubDevDpUpdate(String devId, String dpStr) {
            Log.d(TAG, String.format("onSubDevDpUpdate, cid: %s, dpStr: %s", devId, dpStr));
        }

        @Override
        public void onSubDevInfoUpdate(String devId) {
            Log.d(TAG, String.format("onSubDevInfoUpdate, devId: %s", devId));
        }

        @Override
        public void onSubDevStatusChanged(List<String> list, List<String> list1) {
            //子设备在线状态变更
            Log.d(TAG, "onSubDevStatusChanged, onlines: " + list + ", offlines: " + list1);
        }
    };
    /**
     * Message IDs gathered across every page of one delete pass. The list is cleared when a pass
     * starts at offset 0, and deleteEvents receives it once a page comes back empty.
     */
    private List<String> mEventIdsList;
    /**
     * Set by proceedRemovingDevice when the user also wants the device's events removed.
     * onRemoveDeviceDone reads it to choose between deleting events and going straight to the
     * dashboard, and onDeleteEventDone resets it.
     */
    private boolean mDeleteEventsAfterDeletedDevices = false;
    /**
     * Guards loadMore so that only one message page request runs at a time from there. It is set
     * before each request and cleared in both callbacks of loadMessagesForDelete.
     */
    private boolean isLoading;
    /**
     * Offset of the next message page. It grows by each page's real size, and -1 marks that the
     * last page has been reached for the current pass.
     */
    private int mOffset;
    /**
     * Page size for getMessageList. For example, 1,200 matching-or-not messages are fetched as
     * pages at offsets 0, 500 and 1000 (the last one holding 200), and an empty page at 1200 ends
     * the pass.
     */
    private final int mPageLimit = 500;
    private final boolean mUseGwDashboard = false;
    /**
     * Set of device IDs whose messages should be deleted. It is stored as a map with each ID as
     * both key and value, because filterMessageList only tests containsKey.
     */
    private Map<String, String> mDeleteEventDevIdMap;
    /**
     * Set by onDestroy. loadMessagesForDelete checks it so that paging stops once the screen is
     * gone, even while a delete pass is in flight.
     */
    private boolean mDestroyed;
    /**
     * When true, a DP 134 change is waiting for a timer update to finish. loadTimers then calls
     * changeMotionDetectionStatus with the saved current and new values below and clears the flag.
     */
    private boolean mChangeMotionStatusNeeded = false;
    private int mCurrMotionDetectionValue, mNewMotionDetectionValue;

    /**
     * Filter message list
     *
     * @param msgList      message list
     * @param deviceIdsMap device ID map
     * @return IDs of the messages sent by the given devices
     */
    public static List<String> filterMessageList(List<MessageBean> msgList, Map<String, String> deviceIdsMap) {
        // A null message list gives an empty result, never null. A message is kept only when it
        // has a source ID and that ID is a key of the map. For example, messages from devices A,
        // B, A with the map {A} return the IDs of the first and third messages.
        List<String> allDeviceIds = new ArrayList<>();
        if (msgList != null) {
            for (MessageBean data : msgList) {
                if (data.getMsgSrcId() != null && deviceIdsMap.containsKey(data.getMsgSrcId())) {
                    allDeviceIds.add(data.getId());
                }
            }
        }
        return allDeviceIds;
    }

    /**
     * Package-private constructor. The camera's bean must already be in the SDK's data cache,
     * because initData reads its parent ID straight away.
     */
    TyDeviceSettingPresenter(String devId) {
        mDeleteEventDevIdMap = new HashMap<>();
        mOffset = 0;
        mHandler = new Handler();
        mDevId = devId;
        mDestroyed = false;
        // mDevId has to be assigned before this call, since every SDK handle and the cached bean
        // are looked up by it.
        initData();
        mTyScheduleModel = new TyScheduleModel();
        mHandlerThread = new TyScheduleHandlerThread(mDevId);
        // The listener is attached before the thread starts, and prepareHandler is called only
        // after start. processUpdatingMotionStatus later hands timer batches to this thread.
        mHandlerThread.setScheduleListener(this);
        mHandlerThread.start();
        mHandlerThread.prepareHandler();
    }

    /**
     * Fetches the cached camera bean and opens SDK handles for the camera, for its parent gateway
     * when there is one, for OTA and for sub-device events. destroyData undoes every registration
     * made here. The rename callbacks call destroyData and then this method to refresh both beans.
     */
    private void initData() {
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mTyDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mTyDevice.registerDevListener(this);
        // A camera attached to a base station has a parent ID. Only then are the gateway bean and
        // handle set up, and this presenter is registered on the gateway handle as well.
        if (mDevBean.getParentDevId() != null) {
            mGwDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevBean.getParentDevId());
            mTyGwDevice = TuyaHomeSdk.newDeviceInstance(mDevBean.getParentDevId());
            mTyGwDevice.registerDevListener(this);
        }
        mTyOta = TuyaHomeSdk.newOTAInstance(mDevId);
        mTyGateway = TuyaHomeSdk.newGatewayInstance(mDevId);
        mTyGateway.registerSubDevListener(mSubDevListener);
    }

    /**
     * Unregisters listeners before destroying each handle. The fields are not set to null, so a
     * following initData call simply replaces them with fresh handles.
     */
    private void destroyData() {
        if (mTyDevice != null) {
            mTyDevice.unRegisterDevListener();
            mTyDevice.onDestroy();
        }
        if (mTyGwDevice != null) {
            mTyGwDevice.unRegisterDevListener();
            mTyGwDevice.onDestroy();
        }
        if (mTyOta != null) {
            mTyOta.onDestroy();
        }
        if (mTyGateway != null) {
            mTyGateway.unRegisterSubDevListener();
            mTyGateway.onDestroy();
        }
    }

    /**
     * Hides both the refresh and the regular spinner, but only when the view reports that it has
     * finished loading.
     */
    private void dismissLoading() {
        if (view != null && view.isFinishLoading()) {
            view.showRefreshLoading(false);
            view.showLoading(false);
        }
    }

    /**
     * Shows loading and asks the SDK to rename the camera. On success, all handles are rebuilt so
     * that mDevBean holds the renamed bean before the view is updated. Without a device handle
     * nothing happens and no spinner is shown.
     */
    private void renameTitleToServer(String titleToSend) {
        if (mTyDevice != null) {
            if (view != null) {
                view.showLoading(true);
            }
            mTyDevice.renameDevice(titleToSend, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.d(TAG, "Rename TY device error, code: " + errorCode + ", error: " + errorMessage);
                    // Handle the failure.
                    if (errorMessage == null) {
                        errorMessage = AndroidApplication.getStringResource(R.string.set_command_failed, AndroidApplication.getStringResource(R.string.name_label));
                    }
                    if (view != null) {
                        view.showLoading(false);
                        view.showToast(errorMessage);
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Rename TY device success");
                    // Update device info.
                    destroyData();
                    initData();
                    String finalMessage = AndroidApplication.getStringResource(R.string.set_command_success, AndroidApplication.getStringResource(R.string.name_label));
                    if (view != null) {
                        view.showLoading(false);
                        view.showToast(finalMessage);
                        view.updateDevice(mDevBean);
                    }
                }
            });
        }
    }

    public DeviceBean getDevBean() {
        return mDevBean;
    }

    /**
     * Returns an empty string instead of null when no bean is cached.
     */
    public String getDevName() {
        return mDevBean == null ? "" : mDevBean.getName();
    }

    /**
     * Entry point for filling the screen from the cached bean. It sets ceiling mount visibility,
     * starts asynchronous Wi-Fi signal and storage DP requests, and then replays all cached DPs
     * through updateDeviceSettings. A missing DP map stops everything, including those requests.
     */
    public void getDeviceSettings() {
        Map<String, Object> dpsMap = mDevBean.getDps();
        if (dpsMap == null) {
            Log.d(TAG, "Get device setting failed, no dp map exist in dev bean");
            return;
        }
        // Ceiling Mount
        Object valueObj = dpsMap.get("103");
        // The ceiling mount row is shown only when DP 103 exists and holds a Boolean. A missing or
        // non-Boolean value hides the row.
        if (valueObj != null && valueObj instanceof Boolean) {
            if (view != null) {
                view.setCeilingMountVisible(true);
            }
        } else {
            if (view != null) {
                view.setCeilingMountVisible(false);
            }
        }
        // Wi-Fi signal
        if (TuyaDeviceUtils.supportWifi(mDevBean)) {
            getWifiSignalStrength();
        }
        // Storage information
        getStorageInfo();
        updateDeviceSettings();
    }

    /**
     * Pushes every cached DP into the view through handleDpUpdate, inside the refresh spinner. It
     * returns early with a log entry when the bean or its DP map is missing.
     */
    private void updateDeviceSettings() {
        DeviceBean devBean = mDevBean;
        if (devBean == null) {
            Log.d(TAG, "Update device setting failed, dev bean is null");
            return;
        }
        Map<String, Object> dpsMap = devBean.getDps();
        if (dpsMap == null) {
            Log.d(TAG, "Update device setting failed, no dp map exist in dev bean");
            return;
        }
        if (view != null) {
            view.showRefreshLoading(true);
        }
        handleDpUpdate(dpsMap);
        if (view != null) {
            view.showRefreshLoading(false);
        }
    }

    /**
     * Reads the "ir=" entry of the camera info array. A non-numeric value reaches the view as -1,
     * and a missing entry leaves the view untouched.
     */
    private void updateNightVisionSettings(String[] camInfo) {
        String nightVisionValue = CameraUtils.getCamInfoValue(camInfo, "ir=");
        if (nightVisionValue != null) {
            int nightVision = -1;
            try {
                nightVision = Integer.parseInt(nightVisionValue);
            } catch (NumberFormatException e) {
            }
            if (view != null) {
                view.updateNightVisionView(nightVision);
            }
        }
    }

    /**
     * Parses an "sd=" entry made of at least four colon-separated fields: field 0 is the status
     * flag, field 2 the sensitivity and field 3 the mode. Shorter entries are ignored completely.
     */
    private void updateSoundDetectionSettings(String[] camInfo) {
        String soundDetectionValue = CameraUtils.getCamInfoValue(camInfo, "sd=");
        if (soundDetectionValue != null) {
            String[] values = soundDetectionValue.split(":");
            if (values != null && values.length >= 4) {
                int soundSensitivity = -1;
                int soundDetectionStatus = -1;
                try {
                    int statusValue = Integer.parseInt(values[0]);
                    int modeValue = Integer.parseInt(values[3]);
                    // Mapping: status 1 with mode 1 gives 0, status 1 with any other mode gives 1,
                    // and any other status gives 2. For example, "1:x:3:0" gives status 1 and
                    // sensitivity 3. If either field 0 or field 3 fails to parse, the status stays
                    // -1.
                    soundDetectionStatus = 1;
                    if (statusValue == 1) {
                        if (modeValue == 1) {
                            soundDetectionStatus = 0;
                        }
                    } else {
                        soundDetectionStatus = 2;
                    }
                } catch (NumberFormatException e) {
                }
                if (view != null) {
                    view.updateSoundDetection(soundDetectionStatus, false);
                }
                // Sensitivity is parsed in its own try block, so a bad field 2 does not stop the
                // status update above, and a bad status field does not stop this one.
                try {
                    soundSensitivity = Integer.parseInt(values[2]);
                } catch (NumberFormatException e) {
                }
                if (view != null) {
                    view.updateSoundSensitivity(soundSensitivity);
                }
            }
        }
    }

    /**
     * Maps cached DP 134 to the view's scale: true gives 1, and false or a missing value gives 2.
     * This method never produces 0.
     */
    public void getMotionDetectionStatus() {
        int newMotionDetectionStatus;
        // Default is off.
        boolean mdDetectionStatus = false;
        Object value = queryDeviceDp("134");
        if (value != null) {
            mdDetectionStatus = (Boolean) value;
        }
        newMotionDetectionStatus = mdDetectionStatus ? 1 : 2;
        if (view != null) {
            view.updateMotionDetectionView(newMotionDetectionStatus);
        }
    }

    /**
     * Checks only whether the key is present. A present key counts whatever its value is, and a
     * missing bean or map gives false.
     */
    public boolean hasDp(String dp) {
        DeviceBean devBean = mDevBean;
        if (devBean == null) {
            Log.d(TAG, "Unable to get DP value, dev bean is null");
            return false;
        }
        Map<String, Object> dpsMap = devBean.getDps();
        if (dpsMap == null) {
            Log.d(TAG, "No dp map exist in dev bean");
            return false;
        }
        return dpsMap.containsKey(dp);
    }

    /**
     * Thin wrapper that hands the new name to renameTitleToServer.
     */
    public void updateCameraName(String name) {
        renameTitleToServer(name);
    }

    /**
     * Expects a colon-separated string. If field 0 is "0", the temperature setting is disabled and
     * hidden. Otherwise field 1 selects the mode, and field 2 holds the low limit in its first two
     * characters and the high limit in the next two. Nothing happens when no view is attached, not
     * even parsing.
     */
    public void updateTemperatureInfo(String temperatureInfo) {
        if (view != null) {
            Log.d(TAG, "Update temperatureInfo: " + temperatureInfo);
            if (temperatureInfo != null) {
                String[] fields = temperatureInfo.split(":");
                if (fields != null && fields.length != 0) {
                    if (fields[0].equals("0")) {
                        view.disableTemperature();
                        view.hideTemperatureSetting();
                    } else {
                        view.enableTemperature();
                        view.showTemperatureSetting();
                        String status = fields[1];
                        String value = fields[2];
                        // Example: "1:3:1530" shows both seek bars, with low 15 and high 30.
                        // Status "1" shows only the high bar and "2" only the low bar; any other
                        // status only enables and shows the setting.
                        String lowValue = value.substring(0, 2);
                        String highValue = value.substring(2, 4);
                        if (status.equals("1")) {
                            view.enableHighDetection();
                            view.disableLowDetection();
                            view.showHighSeekbar();
                            view.hideLowSeekbar();
                            view.showHighValue(Integer.parseInt(highValue));
                        } else if (status.equals("2")) {
                            view.disableHighDetection();
                            view.enableLowDetection();
                            view.showLowSeekbar();
                            view.hideHighSeekbar();
                            view.showLowValue(Integer.parseInt(lowValue));
                        } else if (status.equals("3")) {
                            view.enableHighDetection();
                            view.enableLowDetection();
                            view.showLowSeekbar();
                            view.showHighSeekbar();
                            view.showHighValue(Integer.parseInt(highValue));
                            view.showLowValue(Integer.parseInt(lowValue));
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts the view's value (0, 1 or 2) to a NightStatusMode and writes that mode's DP value
     * to DP 108. The control is disabled while the command runs; the callback re-enables it and
     * shows the new value on success or the previous one on failure.
     */
    public void setNightVision(final int currNightVisionValue, int newNightVisionValue) {
        if (mTyDevice != null) {
            if (view != null) {
                view.showLoading(true);
                view.setNightVisionEnabled(false);
            }
            final NightStatusMode newNightVisionMode = nightVisionValueToMode(newNightVisionValue);
            // A value outside 0 to 2, for example 3, has no mode, so it is only logged and no
            // command is sent.
            if (newNightVisionMode != null) {
                HashMap<String, Object> dpsMap = new HashMap<>();
                dpsMap.put("108", newNightVisionMode.getDpValue());
                Log.d(TAG, "Set night vision command: " + JSON.toJSONString(dpsMap));
                mTyDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Log.d(TAG, "Set night vision failed, code: " + code + ", error: " + error);
                        if (view != null) {
                            view.showLoading(false);
                            view.showToast(AndroidApplication.getStringResource(R.string.change_night_vision_fail));
                            view.updateNightVisionView(currNightVisionValue);
                            view.setNightVisionEnabled(true);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Set night vision success, mode: " + newNightVisionMode.getDpValue());
                        if (view != null) {
                            view.showLoading(false);
                            view.showToast(AndroidApplication.getStringResource(R.string.change_night_vision_success));
                            view.updateNightVisionView(newNightVisionValue);
                            view.setNightVisionEnabled(true);
                        }
                    }
                });
            } else {
                Log.d(TAG, "Set night vision to invalid value: " + newNightVisionValue);
            }
        } else {
            Log.d(TAG, "Set night vision failed, TY device not exist");
        }
    }

    /**
     * Writes the Boolean to DP 101 on the camera. On failure the switch is set back to !enabled;
     * on success the view is left as the user set it, and the device's report later confirms it
     * through handleDpUpdate.
     */
    public void setStatusIndicator(final boolean enabled) {
        String actionName = AndroidApplication.getStringResource(R.string.status_indicator);
        if (mTyDevice != null) {
            HashMap<String, Object> dpsMap = new HashMap<>();
            dpsMap.put("101", enabled);

            if (view != null) {
                view.showLoading(true);
                view.setStatusIndicatorEnabled(false);
            }
            Log.d(TAG, "Set Status Indicator command: " + JSON.toJSONString(dpsMap));
            mTyDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set Status Indicator failed, code: " + code + ", error: " + error);
                    if (view != null) {
                        view.showLoading(false);
                        view.setStatusIndicatorEnabled(true);
                        view.updateStatusIndicatorView(!enabled);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, actionName));
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Set Status Indicator success");
                    if (view != null) {
                        view.showLoading(false);
                        view.setStatusIndicatorEnabled(true);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, actionName));
                    }
                }
            });
        } else {
            Log.d(TAG, "Set Status Indicator failed, TY device not exist");
            // Without a device handle the switch is reverted at once and the failure toast is
            // shown.
            view.updateStatusIndicatorView(!enabled);
            view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, actionName));
        }
    }

    /**
     * Same flow as setStatusIndicator, but on the gateway handle. DP 101 on the gateway is the key
     * that handleGwDpUpdate reads back.
     */
    public void setGwStatusIndicator(final boolean enabled) {
        String actionName = AndroidApplication.getStringResource(R.string.status_indicator);
        if (mTyGwDevice != null) {
            HashMap<String, Object> dpsMap = new HashMap<>();
            dpsMap.put("101", enabled);

            if (view != null) {
                view.showLoading(true);
                view.setGwStatusIndicatorEnabled(false);
            }
            Log.d(TAG, "Set GW Status Indicator command: " + JSON.toJSONString(dpsMap));
            mTyGwDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set GW Status Indicator failed, code: " + code + ", error: " + error);
                    if (view != null) {
                        view.showLoading(false);
                        view.setGwStatusIndicatorEnabled(true);
                        view.updateGwStatusIndicatorView(!enabled);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, actionName));
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Set GW Status Indicator success");
                    if (view != null) {
                        view.showLoading(false);
                        view.setGwStatusIndicatorEnabled(true);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, actionName));
                    }
                }
            });
        } else {
            Log.d(TAG, "Set GW Status Indicator failed, TY GW device not exist");
        }
    }

    public void setLamp(final boolean isOn) {
        // The label comes from the R class of the com.tuya.sdk.log package, not from the app's own
        // resources. DP 138 carries the lamp state, the same key handleDpUpdate reads.
        String actionName = AndroidApplication.getStringResource(com.tuya.sdk.log.R.string.lamp);
        if (mTyDevice != null) {
            HashMap<String, Object> dpsMap = new HashMap<>();
            dpsMap.put("138", isOn);
            if (view != null) {
                view.showLoading(true);
                view.setLampViewEnabled(false);
            }
            mTyDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set lamp failed, code: " + code + ", error: " + error);
                    if (view != null) {
                        view.showLoading(false);
                        view.setLampViewEnabled(true);
                        view.updateLamp(!isOn);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, actionName));
                    }
                }

                @Override
                public void onSuccess() {
                    if (view != null) {
                        view.showLoading(false);
                        view.setLampViewEnabled(true);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, actionName));
                    }
                }
            });

        } else {
            Log.d(TAG, "Set lamp failed, TY device not exist");
            view.updateLamp(!isOn);
            view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, actionName));
        }
    }

    public void setSiren(final boolean isOn) {
        // DP 204 carries the siren state. This uses the same pattern as setLamp: lock the control,
        // send the command, and flip the switch back on failure.
        String actionName = AndroidApplication.getStringResource(R.string.siren);
        if (mTyDevice != null) {
            HashMap<String, Object> dpsMap = new HashMap<>();
            dpsMap.put("204", isOn);
            if (view != null) {
                view.showLoading(true);
                view.setSirenViewEnabled(false);
            }
            mTyDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set siren failed, code: " + code + ", error: " + error);
                    if (view != null) {
                        view.showLoading(false);
                        view.setSirenViewEnabled(true);
                        view.updateSiren(!isOn);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, actionName));
                    }
                }

                @Override
                public void onSuccess() {
                    if (view != null) {
                        view.showLoading(false);
                        view.setSirenViewEnabled(true);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, actionName));
                    }
                }
            });
        } else {
            Log.d(TAG, "Set siren failed, TY device not exist");
            view.updateSiren(!isOn);
            view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, actionName));
        }
    }

    /**
     * @param enabled true ON; false OFF
     */
    public void setTimeWatermark(final boolean enabled) {
        // Writes DP 104. On failure the switch shows !enabled again; in both outcomes the control
        // is re-enabled. Without a device handle the call is only logged.
        if (mTyDevice != null) {
            if (view != null) {
                view.showLoading(true);
                view.setTimerWatermarkEnabled(false);
            }
            String settingName = AndroidApplication.getStringResource(R.string.time_watermark);
            HashMap<String, Object> dpsMap = new HashMap<>();
            dpsMap.put("104", enabled);
            Log.d(TAG, "Set time watermark command: " + JSON.toJSONString(dpsMap));
            mTyDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set timer watermark failed, code: " + code + ", error: " + error);
                    if (view != null) {
                        view.showLoading(false);
                        view.updateTimeWatermarkEnabled(!enabled);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, settingName));
                        view.setTimerWatermarkEnabled(true);
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Set timer watermark success");
                    if (view != null) {
                        view.showLoading(false);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, settingName));
                        view.setTimerWatermarkEnabled(true);
                    }
                }
            });
        } else {
            Log.d(TAG, "Set time watermark failed, TY device not exist");
        }
    }

    /**
     * DP 103. The switch goes back to the old value when the command fails; the device's report
     * (handleDpUpdate) confirms a success.
     */
    public void setCeilingMount(final boolean isOn) {
        if (mTyDevice != null) {
            // Unlike the other setters, this one shows no loading spinner and does not disable the
            // switch while the command runs.
            String settingName = AndroidApplication.getStringResource(R.string.ty_ceiling_mount);
            HashMap<String, Object> dpsMap = new HashMap<>();
            dpsMap.put("103", isOn);
            Log.d(TAG, "Set ceiling mount command: " + JSON.toJSONString(dpsMap));
            mTyDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set ceiling mount failed, code: " + code + ", error: " + error);
                    if (view != null) {
                        view.updateCeilingMountInfo(!isOn);
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_failed, settingName));
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Set ceiling mount success");
                    if (view != null) {
                        view.showToast(AndroidApplication.getStringResource(R.string.set_command_success, settingName));
                    }
                }
            });
        } else {
            Log.d(TAG, "Set ceiling mount failed, TY device not exist");
        }
    }

    public void getTyEmail(int type, String remark) {
        // The lookup is done elsewhere. A matching UserGetTyEmailReturnEvent, if one is posted, is
        // handled by onEvent below, which reads mTySharedUserEmail.
        post(new UserGetTyEmailEvent(type, remark));
    }

    public void sendRestartDevice() {
    }

    public void getWifiSignalStrength() {
        // Asynchronous. A numeric reply is shown in the view, a non-numeric one is printed and
        // dropped, and an SDK error is only logged.
        if (mTyDevice != null) {
            // Get Wi-Fi strength.
            mTyDevice.requestWifiSignal(new WifiSignalListener() {

                @Override
                public void onSignalValueFind(String signalValue) {
                    Log.d(TAG, "Get Wi-Fi signal strength done: " + signalValue);
                    int value = 0;
                    try {
                        value = Integer.parseInt(signalValue);
                        if (view != null) {
                            view.updateWifiSignal(value);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    Log.d(TAG, "Get Wi-Fi signal strength failed, code: " + errorCode + ", msg: " + errorMsg);
                }
            });
        } else {
            Log.d(TAG, "Get Wi-Fi signal strength failed, TY device not exist");
        }
    }

    public void getStorageInfo() {
        // Asks the device to report DPs 110 and 109. Both callbacks only log, and handleDpUpdate
        // reads neither key.
        if (mTyDevice != null) {
            // Get storage info.
            List<String> dpCodes = new ArrayList<>();
            dpCodes.add("110");
            dpCodes.add("109");
            Log.d(TAG, "Get storage info dp list: " + TextUtils.join(",", dpCodes));
            mTyDevice.getDpList(dpCodes, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Get storage info error, code: " + code + ", error: " + error);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Get storage info success");
                }
            });
        } else {
            Log.d(TAG, "Get storage info failed, TY device not exist");
        }
    }

    /**
     * Navigation is event-driven: each of these show methods posts an event carrying the camera ID
     * for another screen to react to.
     */
    public void showScheduleSetting() {
        post(new ShowTyScheduleEvent(mDevId));
    }

    public void showPowerManagementSettings() {
        post(new ShowTyPowerManagementSettingEvent(mDevId));
    }

    public void showStorageSettings() {
        post(new ShowTyStorageSettingEvent(mDevId));
    }

    /**
     * Handles the motion detection selector, where 0 is the schedule option according to the log
     * text. Leaving or entering the schedule disables or enables every timer through the handler
     * thread, and the DP 134 write is put off until loadTimers sees mChangeMotionStatusNeeded. A
     * move between 1 and 2 writes DP 134 at once.
     */
    public void processUpdatingMotionStatus(int rawCurrValue, int currValue, int newValue) {
        Log.d(TAG, "Process updating motion status, rawCurrValue: " + rawCurrValue + ", currValue: " + currValue + ", newValue: " + newValue);

        // Cleared first, so a request saved by an earlier call is not replayed with this call's
        // values.
        mChangeMotionStatusNeeded = false;
        if (currValue == 0) {
            // Disable all timers.
            List<Timer> clearTimerList = ScheduleUtils.setTimerEnabled(mTyScheduleModel.getAllTimerList(), false);
            mHandlerThread.produceScheduleRequest(mTyScheduleModel.getAllTimerList(), clearTimerList);

            // Waiting for the schedule setting is updated successfully.
            mChangeMotionStatusNeeded = true;
            // rawCurrValue, not currValue, is kept as the rollback value, so
            // changeMotionDetectionStatus shows it again if the later DP write fails.
            mCurrMotionDetectionValue = rawCurrValue;
            mNewMotionDetectionValue = newValue;
        } else if (currValue == 1 || currValue == 2) {
            if (newValue == 0) {
                // Enable all timers.
                // Waiting for the schedule setting is updated successfully, then update motion detection status according to schedule period status.
                // For example, if current time is not in schedule period, motion detection is turned off instead of on.
                List<Timer> fillTimerList = ScheduleUtils.setTimerEnabled(mTyScheduleModel.getAllTimerList(), true);
                mHandlerThread.produceScheduleRequest(mTyScheduleModel.getAllTimerList(), fillTimerList);
                // The DP target follows the schedule: inside a scheduled period detection is
                // turned on (1), outside it off (2). For example, choosing the schedule at a time
                // outside every period sends DP 134 false once the timers are saved.
                ScheduleMotionModel scheduleMotionModel = MotionScheduleConverter.convertToLucyScheduleModel(mTyScheduleModel);
                boolean isInSchedulePeriod = MotionScheduleConverter.isInSchedulePeriod(scheduleMotionModel);
                Log.d(TAG, "Select Schedule opt, validate motion detection status, currValue: " + currValue + ", isInSchedulePeriod? " + isInSchedulePeriod);

                // Waiting for the schedule setting is updated successfully.
                mChangeMotionStatusNeeded = true;
                mCurrMotionDetectionValue = rawCurrValue;
                mNewMotionDetectionValue = isInSchedulePeriod ? 1 : 2;
            } else {
                // A direct switch between on and off needs no timer change, so DP 134 is written
                // right away.
                changeMotionDetectionStatus(rawCurrValue, newValue);
            }
        }
    }

    /**
     * Counts the parent gateway's sub-devices before removal. One or none means this camera is the
     * last one on the base station, so the view shows a warning instead of the plain confirm
     * dialog.
     */
    public void checkSubDevices() {
        if (view != null) {
            view.showLoading(true);
        }
        // A missing bean gives a null gateway ID, which is still passed to getSubDevList.
        String gwDevId = mDevBean != null ? mDevBean.getParentDevId() : null;
        Log.d(TAG, "Check sub devices for the gw: " + gwDevId);
        TuyaHomeSdk.getDataInstance().getSubDevList(gwDevId, new ITuyaDataCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> result) {
                // A null result counts as zero sub-devices and so leads to the last-device
                // warning.
                int subDevCount = result != null ? result.size() : 0;
                Log.d(TAG, "Check sub devices for gw " + gwDevId + " success, sub dev count: " + subDevCount);
                if (view != null) {
                    view.showLoading(false);

                    if (subDevCount <= 1) {
                        view.showRemoveLastSubDeviceWarning();
                    } else {
                        view.showRemoveCameraConfirmDialog();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                Log.d(TAG, "Check sub devices for gw " + gwDevId + " error, code: " + errorCode + ", error: " + error);
                if (view != null) {
                    view.showLoading(false);
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * Starts the removal chain. The ID map is reset to the camera alone. For an owned base station
     * with event deletion, the sub-device list is fetched first so that every child's events are
     * included. Every path that removes something ends in onRemoveDeviceDone once the SDK confirms
     * the removal.
     */
    public void proceedRemovingDevice(boolean removeBaseStation, boolean deleteEvents) {
        Log.d(TAG, "Proceed removing camera, deleting base station? " + removeBaseStation + ", delete all events? " + deleteEvents);
        // Read later by onRemoveDeviceDone, after the asynchronous removal has returned.
        mDeleteEventsAfterDeletedDevices = deleteEvents;

        mDeleteEventDevIdMap.clear();
        mDeleteEventDevIdMap.put(mDevId, mDevId);

        if (removeBaseStation) {
            // A shared base station skips collecting events, because onRemoveDeviceDone never
            // deletes events when the camera is shared.
            if (isShareDevice()) {
                removeSharedBaseStation();
            } else {
                String gwDevId = mDevBean != null ? mDevBean.getParentDevId() : null;
                // Collect the sub devices first so that their events can be deleted as well.
                if (deleteEvents && gwDevId != null) {
                    loadSubDevListForDeleteEvents(gwDevId);
                } else {
                    removeBaseStation();
                }
            }
        } else {
            proceedRemovingCamera();
        }
    }

    /**
     * Replaces the camera-only ID map with the gateway plus every sub-device that has a non-empty
     * ID, then removes the base station. On error the map keeps only the camera, and removal still
     * goes ahead.
     */
    private void loadSubDevListForDeleteEvents(final String gwDevId) {
        if (view != null) {
            view.showLoading(true);
        }
        Log.d(TAG, "Load sub device list for deleting events, gwDevId: " + gwDevId);
        TuyaHomeSdk.getDataInstance().getSubDevList(gwDevId, new ITuyaDataCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> result) {
                Log.d(TAG, "Load sub device list " + gwDevId + " success, size: " + (result != null ? result.size() : 0));
                if (view != null) {
                    view.showLoading(false);
                }
                // Example: gateway G with sub-devices C1 and C2 gives the map {G, C1, C2}. The
                // camera ID set by proceedRemovingDevice stays in the map only if it is among the
                // returned sub-devices.
                mDeleteEventDevIdMap.clear();
                mDeleteEventDevIdMap.put(gwDevId, gwDevId);
                if (result != null) {
                    for (DeviceBean subDevBean : result) {
                        if (!TextUtils.isEmpty(subDevBean.getDevId())) {
                            mDeleteEventDevIdMap.put(subDevBean.getDevId(), subDevBean.getDevId());
                        }
                    }
                }
                proceedRemovingBaseStation();
            }

            @Override
            public void onError(String errorCode, String error) {
                Log.d(TAG, "Load sub device list " + gwDevId + " error, code: " + errorCode + ", msg: " + error);
                if (view != null) {
                    view.showLoading(false);
                    view.showToast(error);
                }
                // Both callbacks continue to removal, so a failed lookup only narrows event
                // deletion to the camera and does not cancel the removal.
                proceedRemovingBaseStation();
            }
        });
    }

    /**
     * Deletes this camera's messages on its own. The flag is cleared so that onDeleteEventDone
     * reports the result to the view instead of leaving the screen.
     */
    public void deleteAllEventsForCurrentDevice() {
        mDeleteEventsAfterDeletedDevices = false;

        mDeleteEventDevIdMap.clear();
        mDeleteEventDevIdMap.put(mDevId, mDevId);

        deleteAllEvents();
    }

    /**
     * Starts a paging pass at offset 0 with the current ID map. Loading stays on screen until
     * onDeleteEventDone or a page error hides it.
     */
    private void deleteAllEvents() {
        if (view != null) {
            view.showLoading(true);
        }

        // isLoading is set here because loadMessagesForDelete is called directly, without going
        // through loadMore's guard.
        isLoading = true;
        mOffset = 0;
        loadMessagesForDelete(mDeleteEventDevIdMap, 0);
    }

    /**
     * Deletes all collected IDs in a single SDK call. An empty list skips the call and reports
     * success straight away.
     */
    private void deleteEvents(List<String> msgIdList) {
        Log.d(TAG, "Start deleting all events, msg ID list: " + TextUtils.join(",", msgIdList));
        if (!msgIdList.isEmpty()) {
            TuyaHomeSdk.getMessageInstance().deleteMessages(msgIdList, new IBooleanCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "Delete all event success");
                    onDeleteEventDone(null);
                }

                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Delete all event failed, code: " + code + ", error: " + error);
                    onDeleteEventDone(error);
                }
            });
        } else {
            Log.d(TAG, "Delete all event, empty msg ID list");
            onDeleteEventDone(null);
        }
    }

    /**
     * Ends a delete pass; a null or empty error means success. In the post-removal flow an error
     * is shown, and the screen goes to the dashboard either way. Otherwise the result, null on
     * success, goes to the view. With no view attached, neither happens.
     */
    private void onDeleteEventDone(String error) {
        if (view != null) {
            view.showLoading(false);

            Throwable t = null;
            if (!TextUtils.isEmpty(error)) {
                t = new Throwable(error);
            }
            // Proceed direct to the dashboard after removing all events if needed.
            if (mDeleteEventsAfterDeletedDevices) {
                mDeleteEventsAfterDeletedDevices = false;
                if (t != null) {
                    view.showDeleteEventsResult(t);
                }
                Log.d(TAG, "On delete event done, direct to dashboard");
                directToDashboard();
            } else {
                view.showDeleteEventsResult(t);
            }
        }
        // Notify to clear the timeline list.
        if (TextUtils.isEmpty(error)) {
            // Posted only on success, whether or not a view is attached. It is sticky, so a
            // timeline subscriber that registers later still receives it.
            postSticky(new ClearTimelineListEvent());
        }
    }

    /**
     * Requests one page of all messages. Filtering by device happens afterwards in
     * handleMessageListResponse, so every page must be fetched whatever it contains. A page error
     * ends the pass and shows the error without deleting anything.
     */
    private void loadMessagesForDelete(Map<String, String> devIdMap, final int offset) {
        // Stops the recursive paging once onDestroy has run, so no further requests or view calls
        // follow.
        if (mDestroyed) {
            Log.d(TAG, "Presenter destroyed, load messages for delete interrupted");
            return;
        }
        Log.d(TAG, "Load message list, devIdMap: " + new Gson().toJson(devIdMap) + ", offset: " + offset);
        TuyaHomeSdk.getMessageInstance().getMessageList(offset, mPageLimit, new ITuyaDataCallback<MessageListBean>() {
            @Override
            public void onSuccess(MessageListBean msgListBean) {
                isLoading = false;
                handleMessageListResponse(msgListBean, devIdMap);
            }

            @Override
            public void onError(String errorCode, String error) {
                Log.d(TAG, "Load message list failed, code: " + errorCode + ", msg: " + error);
                isLoading = false;
                if (view != null) {
                    view.showLoading(false);
                    view.showDeleteEventsResult(new Throwable(error));
                }
            }
        });
    }

    /**
     * Adds the matching IDs to the list and then either asks for the next page or, when the page
     * is empty, deletes everything gathered so far.
     */
    private void handleMessageListResponse(MessageListBean msgListBean, Map<String, String> devIdMap) {
        List<String> msgList = filterMessageList(msgListBean.getDatas(), devIdMap);
        int filterSize = msgList != null ? msgList.size() : 0;
        if (mEventIdsList == null) {
            mEventIdsList = new ArrayList<>();
        }
        // mOffset is 0 only for the first page of a pass, so IDs left over from an earlier pass
        // are dropped here.
        if (mOffset == 0) {
            mEventIdsList.clear();
        }
        mEventIdsList.addAll(msgList);
        Log.d(TAG, "Load message list success, size: " + (msgListBean.getDatas() != null ? msgListBean.getDatas().size() : 0) + ", filter size: " + filterSize);
        if (msgListBean.getDatas() != null && !msgListBean.getDatas().isEmpty()) {
            // The offset grows by the page's actual size, not by mPageLimit, so a short page still
            // leads to the right next offset.
            mOffset += msgListBean.getDatas().size();
            loadMore();
        } else {
            // -1 makes later loadMore calls return at once until deleteAllEvents resets the
            // offset.
            mOffset = -1;
            deleteEvents(mEventIdsList);
        }
    }

    /**
     * Fetches the page at mOffset unless the pass has ended (-1) or a request is already running.
     * isLoading has been cleared in onSuccess before handleMessageListResponse calls this.
     */
    public void loadMore() {
        if (mOffset == -1 || isLoading) {
            Log.d(TAG, "Load more event blocked, offset: " + mOffset + ", isLoading? " + isLoading);
            return;
        }

        Log.d(TAG, "Load more TY event, mOffset: " + mOffset);
        isLoading = true;
        loadMessagesForDelete(mDeleteEventDevIdMap, mOffset);
    }

    /**
     * Removes the camera from the account, clears its stored speaker, talkback and resolution
     * preferences, and continues in onRemoveDeviceDone. On error only a toast is shown, and the
     * chain stops there.
     */
    public void removeCamera() {
        if (view != null) {
            view.showLoading(true);
        }
        Log.d(TAG, "Remove TY device: " + mDevId);
        mTyDevice.removeDevice(new IResultCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Remove TY device success");
                if (view != null) {
                    view.showLoading(false);
                }
                // Clear the video settings if needed.
                DevicePreferences preferences = new DevicePreferences();
                preferences.clearSpeakerState(mDevId);
                preferences.clearTalkbackMode(mDevId);
                preferences.clearVideoResolution(mDevId);

                onRemoveDeviceDone();
            }

            @Override
            public void onError(String code, String error) {
                Log.d(TAG, "Remove TY device error, code: " + code + ", error: " + error);
                if (view != null) {
                    view.showLoading(false);
                    view.showToast(error);
                }
            }
        });
    }

    /**
     * For a device shared with this user, the received share is dropped instead of the device
     * being removed. Clean-up and continuation are the same as in removeCamera.
     */
    public void removeSharedDevice() {
        if (view != null) {
            view.showLoading(true);
        }
        Log.d(TAG, "Remove shared TY device: " + mDevId);
        TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(mDevId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.d(TAG, "Remove shared TY device error, code: " + code + ", error: " + error);
                if (view != null) {
                    view.showLoading(false);
                    view.showToast(error);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "Remove shared TY device success");
                if (view != null) {
                    view.showLoading(false);
                }
                // Clear the video settings if needed.
                DevicePreferences preferences = new DevicePreferences();
                preferences.clearSpeakerState(mDevId);
                preferences.clearTalkbackMode(mDevId);
                preferences.clearVideoResolution(mDevId);

                onRemoveDeviceDone();
            }
        });
    }

    /**
     * Common end of every removal path. Owned devices with the delete flag go on to delete events,
     * which reach the dashboard from onDeleteEventDone when a view is attached. Every other case
     * goes straight to the dashboard.
     */
    private void onRemoveDeviceDone() {
        Log.d(TAG, "On remove dev done, deleteEvent? " + mDeleteEventsAfterDeletedDevices);
        if (mDeleteEventsAfterDeletedDevices && !isShareDevice()) {
            deleteEventsAfterDeletedDevices();
        } else {
            directToDashboard();
        }
    }

    private void deleteEventsAfterDeletedDevices() {
        deleteAllEvents();
    }

    private void proceedRemovingCamera() {
        // Chooses share removal or device removal based on mDevBean.isShare.
        if (isShareDevice()) {
            removeSharedDevice();
        } else {
            removeCamera();
        }
    }

    public boolean isShareDevice() {
        // Returns false when no bean is cached.
        return mDevBean != null ? mDevBean.isShare : false;
    }

    private void proceedRemovingBaseStation() {
        // Same share-or-own choice as proceedRemovingCamera, applied to the base station.
        if (isShareDevice()) {
            removeSharedBaseStation();
        } else {
            removeBaseStation();
        }
    }

    /**
     * Removes the parent gateway with a temporary device handle, separate from mTyGwDevice, and
     * destroys that handle in both callbacks. Preferences are cleared under the gateway's ID, not
     * the camera's. mDevBean must be non-null here, and a missing gateway bean is only logged.
     */
    public void removeBaseStation() {
        DeviceBean gwDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevBean.getParentDevId());
        if (gwDevBean != null) {
            if (view != null) {
                view.showLoading(true);
            }
            // Remove GW
            final ITuyaDevice gwTyDevice = TuyaHomeSdk.newDeviceInstance(gwDevBean.getDevId());
            if (gwTyDevice != null) {
                Log.d(TAG, "Remove TY base station, devId: " + mDevBean.getDevId() + ", gwDevId: " + gwDevBean.getDevId());
                gwTyDevice.removeDevice(new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Remove TY base station device success");
                        if (view != null) {
                            view.showLoading(false);
                        }
                        gwTyDevice.onDestroy();
                        // Clear the video settings if needed.
                        DevicePreferences preferences = new DevicePreferences();
                        preferences.clearSpeakerState(gwDevBean.getDevId());
                        preferences.clearTalkbackMode(gwDevBean.getDevId());
                        preferences.clearVideoResolution(gwDevBean.getDevId());

                        onRemoveDeviceDone();
                    }

                    @Override
                    public void onError(String code, String error) {
                        Log.d(TAG, "Remove TY base station device error, code: " + code + ", error: " + error);
                        if (view != null) {
                            view.showLoading(false);
                            view.showToast(error);
                        }
                        gwTyDevice.onDestroy();
                    }
                });
            } else {
                Log.d(TAG, "Remove TY base station failed, can't create GW devId: " + gwDevBean.getDevId());
            }
        } else {
            Log.d(TAG, "Remove TY base station failed, GW not exist for devId: " + mDevBean.getDevId());
        }
    }

    /**
     * Drops the received share of the parent gateway and clears the gateway's stored preferences
     * on success. A camera without a parent ID, or no cached bean, is only logged.
     */
    public void removeSharedBaseStation() {
        String gwDevId = mDevBean != null ? mDevBean.getParentDevId() : null;
        if (gwDevId != null) {
            Log.d(TAG, "Remove shared TY GW: " + gwDevId);
            if (view != null) {
                view.showLoading(true);
            }
            final String finaGwDevId = gwDevId;
            TuyaHomeSdk.getDeviceShareInstance()
                    .removeReceivedDevShare(gwDevId, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            Log.d(TAG, "Remove shared TY GW error, code: " + code + ", error: " + error);
                            if (view != null) {
                                view.showLoading(false);
                                view.showToast(error);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "Remove shared TY GW success");
                            if (view != null) {
                                view.showLoading(false);
                            }
                            // Clear the video settings if needed.
                            DevicePreferences preferences = new DevicePreferences();
                            preferences.clearSpeakerState(finaGwDevId);
                            preferences.clearTalkbackMode(finaGwDevId);
                            preferences.clearVideoResolution(finaGwDevId);

                            onRemoveDeviceDone();
                        }
                    });
        } else {
            Log.d(TAG, "Remove shared TY GW " + gwDevId + " failed, gwDevId null");
        }
    }

    public void showFwReleaseNotes(int type, String version, String description) {
        post(new ShowTyFirmwareReleaseNoteEvent(type, version, description));
    }

    public void shareDevice(String sharedDevice, String account) {
        // Sharing is handed off by event. ShareDeviceReturnEvent, handled in onEvent below, tells
        // the view that sharing succeeded.
        post(new ShareDeviceEvent(sharedDevice, account));
    }

    public void openShareDeviceScreen(String sharedDevice) {
        post(new ShowGrantAccessEvent(sharedDevice));
    }

    public void onDestroy() {
        // Marks the presenter as destroyed first so any pending message page stops, then shuts
        // down the schedule thread and releases every SDK handle. The presenter cannot be reused
        // afterwards, since initData is not called again.
        mDestroyed = true;
        if (mHandlerThread != null) {
            mHandlerThread.stopRun();
            mHandlerThread.quit();
            // Interrupting wakes the thread if it is blocked. Any exception thrown by the
            // interrupt is ignored.
            try {
                mHandlerThread.interrupt();
            } catch (Exception e) {
            }
        }
        destroyData();
    }

    public void openZoneDetection(Device device) {
        post(new ShowZoneDetectionEvent(device));
    }

    public void directToDashboard() {
        // Clearing the fragment back stack is how the screen returns to the dashboard after a
        // removal.
        post(new FragmentDoClearBackStackEvent());
    }

    @Subscribe
    public void onEvent(ShareDeviceReturnEvent shareDeviceReturnEvent) {
        if (view != null) {
            view.onShareSuccess();
        }
    }

    // ===================================== IDevListener ===========================================

    @Override
    public void onDevInfoUpdate(String devId) {
        // This and the status, network and removal callbacks below only log; they do not change
        // the view.
        Log.d(TAG, "onDevInfoUpdate, devId: " + devId);
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        // Reports come from both the camera and the gateway handle, since both register this
        // listener. The DP string is first turned into a map by TuyaDeviceUtils. An ID equal to
        // mDevId, ignoring case, goes to handleDpUpdate; any other ID, including null, is treated
        // as the gateway's.
        Log.d(TAG, "On DP update, devId: " + devId + ", dpStr: " + dpStr);
        Map<String, Object> map = TuyaDeviceUtils.getDpValueWithOutROMode(devId, dpStr).getInnerMap();
        if (devId != null && devId.equalsIgnoreCase(mDevId)) {
            handleDpUpdate(map);
        } else {
            handleGwDpUpdate(map);
        }
    }

    /**
     * Applies a DP map to the view key by key. An absent key leaves its control untouched, so this
     * serves both full refreshes from the cached bean and partial live reports. DPs 139, 108, 101
     * and 104 are read from the cached bean through queryDeviceDp, so in a report their presence
     * only triggers the refresh.
     */
    private void handleDpUpdate(Map<String, Object> dpsMap) {
        Log.d(TAG, "Handle DP update: " + dpsMap);
        if (dpsMap == null) {
            Log.d(TAG, "No dp map exist");
            return;
        }
        // Ceiling Mount
        if (dpsMap.containsKey("103") && dpsMap.get("103") instanceof Boolean) {
            boolean ceilingMountEnabled = (Boolean) dpsMap.get("103");
            if (view != null) {
                view.updateCeilingMountInfo(ceilingMountEnabled);
            }
        }
        // Motion Detection
        if (dpsMap.containsKey("134")) {
            // DP 134 is cast straight to Boolean and mapped the same way as in
            // getMotionDetectionStatus: true gives 1, false gives 2.
            boolean mdDetectionStatus = (Boolean) dpsMap.get("134");
            int newMotionDetectionStatus = mdDetectionStatus ? 1 : 2;
            if (view != null) {
                view.updateMotionDetectionView(newMotionDetectionStatus);
            }
        }
        // Motion Sensitivity
        if (dpsMap.containsKey("106")) {
            // Accepts an Integer or a numeric String. For example, a value equal to MIDDLE's DP
            // value becomes level 1, while an unknown value gives -1. The control is re-enabled
            // afterwards, which also ends the lock set by setMotionSensitivity.
            Object value = dpsMap.get("106");
            Log.d(TAG, "Motion sensitivity value: " + value);
            int dpMotionSensitivityValue = -1;
            if (value instanceof Integer) {
                dpMotionSensitivityValue = (int) value;
            } else if (value instanceof String) {
                try {
                    dpMotionSensitivityValue = Integer.parseInt((String) value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            MotionSensitivityMode mode = motionSensitivityValueToMode(dpMotionSensitivityValue);
            int motionSensitivityIndex = mode != null ? getMotionSensitivityLevel(mode) : -1;
            Log.d(TAG, "Motion sens mode: " + mode + ", motion sens index: " + motionSensitivityIndex);
            if (view != null) {
                view.updateMotionSensitivityView(motionSensitivityIndex);
                view.setMotionSensitivityViewEnabled(true);
            }
        }
        // Sound detection
        if (dpsMap.containsKey("139")) {
            // true gives 1; false or a non-Boolean gives 2, the same on/off scale used for motion
            // detection.
            Object value = queryDeviceDp("139");
            int soundValue = 2;
            if (value instanceof Boolean) {
                if ((Boolean) value) {
                    soundValue = 1;
                }
            }
            if (view != null) {
                view.updateSoundDetection(soundValue, false);
            }
        }
        // Night Vision
        if (dpsMap.containsKey("108")) {
            // The cached value is parsed from a String into an int, then mapped by
            // nightVisionModeToValue, which compares it with NightStatusMode ordinals. A
            // non-numeric value leaves -1.
            Object value = queryDeviceDp("108");
            int dpValue = -1;
            if (value != null) {
                try {
                    int nightVisionDpValue = Integer.parseInt((String) value);
                    dpValue = nightVisionModeToValue(nightVisionDpValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (view != null) {
                view.updateNightVisionView(dpValue);
            }
        }
        // Status Indicator
        if (dpsMap.containsKey("101")) {
            Object value = queryDeviceDp("101");
            // A non-Boolean value hides the status indicator row rather than showing a state that
            // may be wrong.
            if (value instanceof Boolean) {
                boolean isOn = (Boolean) value;
                if (view != null) {
                    view.updateStatusIndicatorView(isOn);
                }
            } else {
                if (view != null) {
                    view.setStatusIndicatorVisible(false);
                }
            }
        }
        // Time watermark
        if (dpsMap.containsKey("104")) {
            Object value = queryDeviceDp("104");
            // Same rule for the time watermark: a Boolean updates the switch, and anything else
            // hides the row.
            if (value instanceof Boolean) {
                boolean isOn = (Boolean) value;
                if (view != null) {
                    view.updateTimeWatermarkEnabled(isOn);
                }
            } else {
                if (view != null) {
                    view.setTimeWatermarkVisible(false);
                }
            }
        }
        // Lamp
        if (dpsMap.containsKey("138")) {
            // DPs 138 and 204 are read from the incoming map itself and cast straight to Boolean.
            boolean isOn = (Boolean) dpsMap.get("138");
            if (view != null) {
                view.updateLamp(isOn);
            }
        }
        // Siren
        if (dpsMap.containsKey("204")) {
            boolean isOn = (Boolean) dpsMap.get("204");
            if (view != null) {
                view.updateSiren(isOn);
            }
        }
    }

    /**
     * Gateway reports drive only the gateway status indicator (DP 101). A non-Boolean value hides
     * that row, and every other key is ignored.
     */
    private void handleGwDpUpdate(Map<String, Object> dpsMap) {
        Log.d(TAG, "Handle GW DP update: " + dpsMap);
        if (dpsMap == null) {
            Log.d(TAG, "No dp map exist");
            return;
        }
        if (dpsMap.containsKey("101")) {
            Object value = dpsMap.get("101");
            if (value instanceof Boolean) {
                boolean isOn = (Boolean) value;
                if (view != null) {
                    view.updateGwStatusIndicatorView(isOn);
                }
            } else {
                if (view != null) {
                    view.setGwStatusIndicatorVisible(false);
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        Log.d(TAG, "onStatusChanged, devId: " + devId + ", online: " + online);
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
        Log.d(TAG, "onNetworkStatusChanged, devId: " + devId + ", status: " + status);
    }

    @Override
    public void onRemoved(String devId) {
        Log.d(TAG, "onRemoved, devId: " + devId);
    }

    /**
     * Maps LOW, MIDDLE and HIGH to slider levels 0, 1 and 2; anything else gives -1. This is the
     * inverse of getMotionSensitivityMode.
     */
    private int getMotionSensitivityLevel(MotionSensitivityMode mode) {
        int motionSensitivityLevel = 0;
        if (mode.equals(MotionSensitivityMode.LOW)) {
            motionSensitivityLevel = 0;
        } else if (mode.equals(MotionSensitivityMode.MIDDLE)) {
            motionSensitivityLevel = 1;
        } else if (mode.equals(MotionSensitivityMode.HIGH)) {
            motionSensitivityLevel = 2;
        } else {
            motionSensitivityLevel = -1;
        }
        return motionSensitivityLevel;
    }

    /**
     * Compares the decimal text of the DP value with each mode's getDpValue string. No match gives
     * null, which handleDpUpdate turns into level -1.
     */
    private MotionSensitivityMode motionSensitivityValueToMode(int value) {
        String valueStr = String.valueOf(value);
        MotionSensitivityMode mode = null;
        if (MotionSensitivityMode.LOW.getDpValue().equals(valueStr)) {
            mode = MotionSensitivityMode.LOW;
        } else if (MotionSensitivityMode.MIDDLE.getDpValue().equals(valueStr)) {
            mode = MotionSensitivityMode.MIDDLE;
        } else if (MotionSensitivityMode.HIGH.getDpValue().equals(valueStr)) {
            mode = MotionSensitivityMode.HIGH;
        }
        return mode;
    }

    /**
     * Converts a slider level to a mode; a level outside 0 to 2 gives null.
     */
    private MotionSensitivityMode getMotionSensitivityMode(int value) {
        MotionSensitivityMode mode = null;
        if (value == 0) {
            mode = MotionSensitivityMode.LOW;
        } else if (value == 1) {
            mode = MotionSensitivityMode.MIDDLE;
        } else if (value == 2) {
            mode = MotionSensitivityMode.HIGH;
        }
        return mode;
    }

    /**
     * Converts the slider level to a mode and then to that mode's DP value string for DP 106.
     * motionSensitivityLevel must be 0, 1 or 2, since its mode is dereferenced directly. On
     * failure the slider goes back to motionSensitivityLevelPrev.
     */
    public void setMotionSensitivity(final int motionSensitivityLevelPrev, int motionSensitivityLevel) {
        if (mTyDevice != null) {
            if (view != null) {
                view.showLoading(true);
                view.setMotionSensitivityViewEnabled(false);
            }
            HashMap<String, Object> dpsMap = new HashMap<>();
            dpsMap.put("106", getMotionSensitivityMode(motionSensitivityLevel).getDpValue());
            Log.d(TAG, "Set motion sensitivity command: " + JSON.toJSONString(dpsMap));
            mTyDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set motion sensitivity failed, code: " + code + ", error: " + error);
                    if (view != null) {
                        view.showLoading(false);
                        view.showToast(AndroidApplication.getStringResource(R.string.change_motion_sensitivity_fail));
                        view.updateMotionSensitivityView(motionSensitivityLevelPrev);
                        view.setMotionSensitivityViewEnabled(true);
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Set motion sensitivity success");
                    if (view != null) {
                        view.showLoading(false);
                        view.showToast(AndroidApplication.getStringResource(R.string.change_motion_sensitivity_success));
                        view.updateMotionSensitivityView(motionSensitivityLevel);
                        view.setMotionSensitivityViewEnabled(true);
                    }
                }
            });
        } else {
            Log.d(TAG, "Set motion sensitivity failed, TY device not exist");
        }
    }

    /**
     * Any value other than 2 sends true to DP 134, so both 1 and 0 enable detection. The view
     * shows currValue on success and prevValue on failure. loadTimers also calls this to finish a
     * change that waited for a schedule update.
     */
    public void changeMotionDetectionStatus(final int prevValue, int currValue) {
        if (mTyDevice != null) {
            if (view != null) {
                view.showLoading(true);
                view.setMotionDetectionViewEnabled(false);
            }
            Log.d(TAG, "Set motion detection, curr value: " + prevValue + ", new value: " + currValue);
            boolean isEnabled = currValue != 2;
            HashMap<String, Object> dpsMap = new HashMap<>();
            dpsMap.put("134", isEnabled);
            Log.d(TAG, "Set motion detection command: " + JSON.toJSONString(dpsMap));
            mTyDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Set motion detection error, code: " + code + ", msg: " + error);
                    if (view != null) {
                        view.showLoading(false);
                        view.updateMotionDetectionView(prevValue);
                        view.showToast(AndroidApplication.getStringResource(R.string.change_motion_detection_fail));
                        view.setMotionDetectionViewEnabled(true);
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Set motion detection success");
                    if (view != null) {
                        view.showLoading(false);
                        view.updateMotionDetectionView(currValue);
                        view.showToast(AndroidApplication.getStringResource(R.string.change_motion_detection_success));
                        view.setMotionDetectionViewEnabled(true);
                    }
                }
            });
        } else {
            Log.d(TAG, "Set motion detection failed, TY device not exist");
        }
    }

    /**
     * Same on/off rule for DP 139. The second argument of updateSoundDetection is true only on
     * success, and a failure puts prevValue back.
     */
    public void changeSoundDetectionStatus(final int prevValue, int currValue) {
        if (mTyDevice != null) {
            if (view != null) {
                view.showLoading(true);
                view.setSoundDetectionEnabled(false);
            }
            Log.d(TAG, "Set sound detection, curr value: " + prevValue + ", new value: " + currValue);
            boolean isEnabled = currValue != 2;
            HashMap<String, Object> dpsMap = new HashMap<>();
            dpsMap.put("139", isEnabled);
            Log.d(TAG, "Set sound detection command: " + JSON.toJSONString(dpsMap));
            mTyDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (view != null) {
                        view.showLoading(false);
                        view.updateSoundDetection(prevValue, false);
                        view.showToast(AndroidApplication.getStringResource(R.string.change_sound_detection_settings_fail));
                        view.setSoundDetectionEnabled(true);
                    }
                }

                @Override
                public void onSuccess() {
                    if (view != null) {
                        view.showLoading(false);
                        view.updateSoundDetection(currValue, true);
                        view.showToast(AndroidApplication.getStringResource(R.string.change_sound_detection_settings_success));
                        view.setSoundDetectionEnabled(true);
                    }
                }
            });
        } else {
            Log.d(TAG, "Set sound detection failed, TY device not exist");
        }
    }

    /**
     * Translates a device mode to the view's scale by comparing it with NightStatusMode ordinals:
     * AUTO gives 0, OPEN 1, CLOSE 2, and anything else -1.
     */
    private int nightVisionModeToValue(final int mode) {
        int value = 0;
        if (mode == NightStatusMode.AUTO.ordinal()) {
            value = 0;
        } else if (mode == NightStatusMode.CLOSE.ordinal()) {
            value = 2;
        } else if (mode == NightStatusMode.OPEN.ordinal()) {
            value = 1;
        } else {
            value = -1;
        }
        return value;
    }

    /**
     * Inverse direction, used for writing: 0 gives AUTO, 1 OPEN, 2 CLOSE, and anything else null.
     */
    private NightStatusMode nightVisionValueToMode(int value) {
        NightStatusMode mode = null;
        if (value == 0) {
            mode = NightStatusMode.AUTO;
        } else if (value == 1) {
            mode = NightStatusMode.OPEN;
        } else if (value == 2) {
            mode = NightStatusMode.CLOSE;
        }
        return mode;
    }

    /**
     * Reads from the cached mDevBean, not from a live report. null covers a missing bean, a
     * missing map, a missing key and a key stored with a null value alike.
     */
    private Object queryDeviceDp(String dp) {
        DeviceBean devBean = mDevBean;
        if (devBean == null) {
            Log.d(TAG, "Unable to get DP value, dev bean is null");
            return null;
        }
        Map<String, Object> dpsMap = devBean.getDps();
        if (dpsMap == null) {
            Log.d(TAG, "No dp map exist in dev bean");
            return null;
        }

        return dpsMap.containsKey(dp) ? dpsMap.get(dp) : null;
    }

    /**
     * Renames the gateway. On success all handles are rebuilt so that mGwDevBean carries the new
     * name when it is passed to updateGwDevice. Without a gateway handle the call is only logged.
     */
    public void renameBaseStation(String titleToSend) {
        if (mTyGwDevice != null) {
            if (view != null) {
                view.showLoading(true);
            }
            mTyGwDevice.renameDevice(titleToSend, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.d(TAG, "Rename base station error, code: " + errorCode + ", error: " + errorMessage);
                    // Handle the failure.
                    if (errorMessage == null) {
                        errorMessage = AndroidApplication.getStringResource(R.string.set_command_failed, AndroidApplication.getStringResource(R.string.name_label));
                    }
                    if (view != null) {
                        view.showLoading(false);
                        view.showToast(errorMessage);
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Rename base station success");
                    // Update device info.
                    destroyData();
                    initData();
                    String finalMessage = AndroidApplication.getStringResource(R.string.set_command_success, AndroidApplication.getStringResource(R.string.name_label));
                    if (view != null) {
                        view.showLoading(false);
                        view.showToast(finalMessage);
                        view.updateGwDevice(mGwDevBean);
                    }
                }
            });
        } else {
            Log.d(TAG, "Rename base station failed, TY GW dev not exist");
        }
    }

    @Override
    public void onProcessingSchedule() {
        // Called while the schedule thread works on a batch. It locks the motion detection control
        // and shows loading until the thread reports success or error.
        if (view != null) {
            view.showLoading(true);
            view.setMotionDetectionViewEnabled(false);
        }
    }

    @Override
    public void onUpdateScheduleSuccess() {
        // While a DP 134 change is still pending, the success toast is skipped here because
        // changeMotionDetectionStatus shows its own. Timers are reloaded in every case, and that
        // reload is what sends the pending change.
        if (view != null) {
            view.showLoading(false);
            if (!mChangeMotionStatusNeeded) {
                view.showToast(AndroidApplication.getStringResource(R.string.change_motion_detection_success));
            }
            view.setMotionDetectionViewEnabled(true);
        }

        loadScheduleData();
    }

    @Override
    public void onUpdateScheduleError(String error) {
        // A failed schedule update leaves mChangeMotionStatusNeeded set, so the next successful
        // timer load still sends the saved DP 134 change.
        if (view != null) {
            view.showLoading(false);
            view.showToast(error);
        }
    }

    public void loadScheduleData() {
        loadTimers();
    }

    /**
     * Fetches the timers in the "ty_motion_schedule" category for this device, stores them and
     * refreshes the schedule view. Then, if a motion detection change was waiting, it clears the
     * flag and sends that change.
     */
    private void loadTimers() {
        if (view != null) {
            view.showLoading(true);
        }
        TuyaHomeSdk.getTimerInstance().getTimerList("ty_motion_schedule", mDevId, TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<TimerTask>() {
            @Override
            public void onSuccess(TimerTask timerTask) {
                Log.d(TAG, "Load timers success");
                handleTimerListResponse(timerTask);
                if (view != null) {
                    view.showLoading(false);
                }
                if (mChangeMotionStatusNeeded) {
                    Log.d(TAG, "Updating MD setting is in progress, change MD status");
                    // Cleared before the call, so a later reload does not send the same change
                    // twice.
                    mChangeMotionStatusNeeded = false;
                    changeMotionDetectionStatus(mCurrMotionDetectionValue, mNewMotionDetectionValue);
                }
            }

            @Override
            public void onError(String code, String msg) {
                Log.d(TAG, "Load timers error, code: " + code + ", msg: " + msg);
                if (view != null) {
                    view.showLoading(false);
                    view.showToast(msg);
                    view.notifyGetScheduleMotionEventFailed(new Throwable(msg));
                }
            }
        });
    }

    private void handleTimerListResponse(TimerTask timerTask) {
        // A null task stores a null list, which hasScheduleData treats as having no schedule. The
        // converted model is always passed to the view.
        List<Timer> timerList = null;
        if (timerTask != null) {
            timerList = timerTask.getTimerList();
            Log.d(TAG, "On load timer list response, size: " + (timerList != null ? timerList.size() : 0));
        } else {
            Log.d(TAG, "On load timer list response, timer task null");
        }
        mTyScheduleModel.setAllTimerList(timerList);
        ScheduleMotionModel scheduleMotionModel = MotionScheduleConverter.convertToLucyScheduleModel(mTyScheduleModel);
        if (view != null) {
            view.updateScheduleMotionEvent(scheduleMotionModel);
        }
    }

    public void loadGwSettings() {
        // Fills the gateway section from the cached gateway bean. Nothing happens for a camera
        // without a gateway or with no cached DP map.
        if (mGwDevBean == null) {
            Log.d(TAG, "Update GW setting, dev bean not exist");
            return;
        }
        Map<String, Object> dpsMap = mGwDevBean.getDps();
        if (dpsMap == null) {
            Log.d(TAG, "Update GW setting failed, no dp map exist in GW dev bean");
            return;
        }

        handleGwDpUpdate(dpsMap);
    }

    @Subscribe
    public void onEvent(ReloadCameraSettingEvent reloadCameraSettingEvent) {
        // An external request to reload makes the view run its own settings load with the argument
        // true.
        if (view != null) {
            view.loadCameraSettings(true);
        }
    }

    @Subscribe
    public void onEvent(UserGetTyEmailReturnEvent userGetTyEmailReturnEvent) {
        // Looks for the first entry whose email map contains the owner's account. Only an entry
        // with the "user_existed" error code provides the owner name, and the search stops at the
        // first matching entry either way. The view receives null when nothing matches.
        List<TyEmailData> dataList = userGetTyEmailReturnEvent.getEmailDataList();
        String ownerName = null;
        // Get the owner name from the first entry that contains the shared user's email.
        if (dataList != null && !dataList.isEmpty()) {
            for (TyEmailData data : dataList) {
                Map<String, String> emailMap = data.getEmailMap();
                if (emailMap != null && emailMap.containsKey(mTySharedUserEmail)) {
                    if ("user_existed".equalsIgnoreCase(data.getErrorCode())) {
                        ownerName = emailMap.get(mTySharedUserEmail);
                        Log.d(TAG, "Get Lucy email, found TY acc: " + ownerName);
                    }
                    break;
                }
            }
        }
        if (view != null) {
            view.updateOwnerInfo(ownerName);
        }
    }

    public boolean hasScheduleData() {
        // True only for a loaded, non-empty timer list, so it stays false before the first
        // successful loadTimers.
        return mTyScheduleModel != null && mTyScheduleModel.getAllTimerList() != null && !mTyScheduleModel.getAllTimerList().isEmpty();
    }

    public boolean hasScheduleDataEnabled() {
        // Whether any loaded timer is enabled is decided by ScheduleUtils.hasTimerEnabled.
        return mTyScheduleModel != null && ScheduleUtils.hasTimerEnabled(mTyScheduleModel.getAllTimerList());
    }

    public void getOwnUserOfSharedDevice() {
        // Two-step lookup: the SDK returns the sharing owner's user name, which is stored and then
        // sent out through getTyEmail with type 2. The reply is resolved in
        // onEvent(UserGetTyEmailReturnEvent). Joining a one-element list gives the name itself.
        TuyaHomeSdk.getDeviceShareInstance().queryShareDevFromInfo(mDevId, new ITuyaResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean result) {
                mSharedUserInfoBean = result;
                mTySharedUserEmail = result.getUserName();
                Log.d(TAG, "Query own user of shared dev success, ty shared email: " + mTySharedUserEmail);
                if (mTySharedUserEmail != null) {
                    List<String> emailList = new ArrayList<>();
                    emailList.add(mTySharedUserEmail);
                    String finalEmailStr = TextUtils.join(",", emailList);
                    getTyEmail(2, finalEmailStr);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.d(TAG, "Query own user of shared dev error, code: " + errorCode + ", msg: " + errorMessage);
            }
        });
    }
}

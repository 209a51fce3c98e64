/*
 * Loads the sub-devices of one gateway through the Tuya SDK and hands them to a GwDashboardView,
 * and turns taps into events posted for navigation. The constructor creates the gateway instance
 * and registers a sub-device listener, so onDestroy must be called to unregister it and destroy
 * the gateway. loadSubDevList leads to getSubDevList, then updateSubDevList, which rebuilds
 * mTotalDeviceMap and then calls showDevices and view.showDeviceList. The inherited view is
 * checked for null before every use, so results that arrive with no view attached are dropped.
 */
package com.tuya.smart.android.demo.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowGwDashboardEvent;
import com.galtaza.demo2.events.show.ShowSmartBulbDashboardEvent;
import com.galtaza.demo2.events.show.ShowSmartDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowTyDeviceInnerEvent;
import com.galtaza.demo2.events.show.ShowTyDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowTyGwSubDevPairingInstructionEvent;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.device.SmartDeviceFactory;
import com.galtaza.demo2.models.device.TyBaseStationDevice;
import com.galtaza.demo2.models.device.TyGenericDevice;
import com.galtaza.demo2.models.device.TySmartBulbDevice;
import com.galtaza.demo2.models.device.TySmartCameraDevice;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ISubDevListener;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;

public class GwDashboardPresenter extends EventListeningPresenter<GwDashboardView> {
    private static final String TAG = "Lucy";

    /**
     * Created for mDevId in the constructor; used to list sub-devices and broadcast DPs, and
     * destroyed in onDestroy.
     */
    private ITuyaGateway mTyGw;
    private DeviceBean mDevBean;
    private String mDevId;
    /**
     * Refilled on each load, so a sub-device missing from a later load is no longer listed.
     */
    private ConcurrentMap<String, SmartDevice> mTotalDeviceMap = new ConcurrentHashMap<>();

    /**
     * Every callback only logs, so additions, removals and status changes do not update the shown
     * list; only loadSubDevList does.
     */
    private ISubDevListener mSubDevListener = new ISubDevListener() {
        @Override
        public void onSubDevAdded(String devId) {
            Log.d(TAG, "onSubDevAdded, devId: " + devId);
        }

        @Override
        public void onSubDevRemoved(String devId) {
            Log.d(TAG, "onSubDevRemoved, devId: " + devId);
        }

        @Override
        public void onSubDevInfoUpdate(String devId) {
            Log.d(TAG, "onSubDevInfoUpdate, devId: " + devId);
        }

        @Override
        public void onSubDevDpUpdate(String devId, String dpStr) {
            Log.d(TAG, "onSubDevDpUpdate, nodeId: " + devId + ", dps: " + dpStr);
        }

        @Override
        public void onSubDevStatusChanged(List<String> onlineSubDevList, List<String> offlineSubDevList) {
            Log.d(TAG, "onSubDevStatusChanged, onlineDevIds: " + TextUtils.join("-", onlineSubDevList) + ", offlineDevIds: " + TextUtils.join("-", offlineSubDevList));
        }
    };

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers the listener at once, so each presenter must be paired with a call to onDestroy.
     */
    public GwDashboardPresenter(String devId) {
        mDevId = devId;
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mTyGw = TuyaHomeSdk.newGatewayInstance(mDevId);
        mTyGw.registerSubDevListener(mSubDevListener);
    }

    public void onDestroy(){
        if(mTyGw != null){
            mTyGw.unRegisterSubDevListener();
            mTyGw.onDestroy();
        }
    }

    /**
     * Chooses the screen by concrete type, testing camera, then bulb, then base station. Other
     * TyGenericDevice types and non-generic devices post nothing, and null is ignored.
     */
    public void showDetail(SmartDevice tyDevice) {
        if(tyDevice == null){
            return;
        }

        Log.d(TAG, "On device clicked: " + tyDevice.getName() + ", regId: " + tyDevice.getDeviceId() + ", isOnline? " + tyDevice.isOnline() + ", inLocal? " + tyDevice.isInLocal());

        if(tyDevice instanceof TyGenericDevice){
            if(tyDevice instanceof TySmartCameraDevice){
                post(new ShowTyDeviceInnerEvent(((TyGenericDevice)tyDevice).getDeviceInfo(), false));
            } else if(tyDevice instanceof TySmartBulbDevice){
                post(new ShowSmartBulbDashboardEvent(((TyGenericDevice)tyDevice).getDeviceInfo()));
            } else if(tyDevice instanceof TyBaseStationDevice){
                post(new ShowGwDashboardEvent(((TyGenericDevice)tyDevice).getDeviceInfo()));
            }
        }
    }

    public void showDeviceSetting(SmartDevice tyDevice) {
        if (tyDevice == null) {
            return;
        }

        Log.d(TAG, "On device setting clicked: " + tyDevice.getName() + ", regId: " + tyDevice.getDeviceId() + ", isOnline? " + tyDevice.isOnline() + ", inLocal? " + tyDevice.isInLocal());

        // Smart devices, as judged by TuyaDeviceUtils.isSmartDevice, get the smart settings screen
        // and all other generic devices get the Tuya settings screen; non-generic devices are
        // ignored.
        if (tyDevice instanceof TyGenericDevice) {
            TyGenericDevice genericDevice = (TyGenericDevice) tyDevice;
            if (TuyaDeviceUtils.isSmartDevice(genericDevice.getDeviceInfo())) {
                post(new ShowSmartDeviceSettingEvent(genericDevice.getDeviceInfo().getDevId()));
            } else {
                post(new ShowTyDeviceSettingEvent(genericDevice.getDeviceInfo().getDevId()));
            }
        }
    }
    public void showGwSetting(String gwDevId) {
        // The gateway's own settings use the same event as non-smart sub-device settings.
        post(new ShowTyDeviceSettingEvent(gwDevId));
    }

    public void startConfigureSubDev() {
        // Save devId for TY gateway share across different screen
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        preferences.putTyGwDevId(mDevId);
        // The pairing screen gets the same gateway id that was just saved.
        post(new ShowTyGwSubDevPairingInstructionEvent(mDevId));
    }

    /**
     * Entries whose id is empty are skipped. A repeated id keeps the later entry; for example, [A,
     * B, A'] leaves A mapped to A' and B to B. A null list leaves the map as it was, which is
     * empty after updateSubDevList clears it.
     */
    private synchronized void addSubDevList(List<DeviceBean> deviceBeanList){
        if(deviceBeanList == null){
            return;
        }

        for(DeviceBean deviceBean : deviceBeanList){
            SmartDevice smartDevice = SmartDeviceFactory.createTyDevice(deviceBean);
            if(!TextUtils.isEmpty(smartDevice.getDeviceId())) {
                mTotalDeviceMap.put(smartDevice.getDeviceId(), smartDevice);
            }
        }
    }

    /**
     * The view receives a fresh copy, so it never holds the caller's list.
     */
    private void showDevices(List<SmartDevice> deviceList) {
        if(view != null) {
            List<SmartDevice> devices = new ArrayList<>(deviceList);
            view.showDeviceList(devices);
        }
    }

    /**
     * The spinner is shown before the request and hidden on both outcomes. On error the view shows
     * the message and the previously shown list is left unchanged.
     */
    public void loadSubDevList() {
        if(view != null) {
            view.showLoading(true);
        }

        mTyGw.getSubDevList(new ITuyaDataCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(final List<DeviceBean> result) {
                if(view != null) {
                    view.showLoading(false);
                }
                updateSubDevList(result);
            }

            @Override
            public void onError(String errorCode, final String errorMessage) {
                if (view != null) {
                    view.showLoading(false);
                    view.showError(errorMessage);
                }
            }
        });
    }

    private void updateSubDevList(List<DeviceBean> result){
        // Clearing before the refill drops sub-devices that are absent from this result. The
        // values come out in ConcurrentHashMap order, not the SDK's order.
        mTotalDeviceMap.clear();
        addSubDevList(result);
        showDevices(new ArrayList<>(mTotalDeviceMap.values()));
    }

    public void wakeUpSubDevice() {
        if(mTyGw != null){
            HashMap<String, Object> dpsMap = new HashMap<>();

            // Add DP for wake up device
            dpsMap.put("149", true);
            Log.d(TAG, "Wake up dev command: " + JSON.toJSONString(dpsMap));
            // The DP map is sent as JSON to the gateway's sub-devices; the outcome is only logged,
            // and nothing is sent when mTyGw is null.
            mTyGw.broadcastDps(JSON.toJSONString(dpsMap), new IResultCallback() {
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

    @Subscribe
    public void onEvent(Object event) {
    }
}

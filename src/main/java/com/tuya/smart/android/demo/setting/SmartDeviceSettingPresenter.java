/*
 * Drives the device settings screen. It reads one device's cached info and runs rename and removal
 * through the device SDK, reporting back through SmartDeviceSettingView. The constructor takes a
 * device handle and the cached bean for the id and registers a listener. start attaches the view
 * and pushes the name, model, MAC and firmware. Rename and remove show loading, call the SDK
 * asynchronously, and hide loading only if a view is still attached. A successful removal posts an
 * event asking for the fragment to be detached, and destroy unregisters the listener.
 */
package com.tuya.smart.android.demo.setting;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.appkit.event.FragmentDoDetachEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.tuya.smart.android.demo.device.common.DpCountDownLatch;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class SmartDeviceSettingPresenter extends EventListeningPresenter<SmartDeviceSettingView> {

    private ITuyaDevice mTuyaDevice;
    /**
     * Read once in the constructor and never refreshed. It may be null for an unknown id:
     * isShareDevice allows for that, but loadDeviceState requires it to be non-null.
     */
    private DeviceBean mDeviceBean;
    private String mDeviceId;
    private DpCountDownLatch mDownLatch;
    private String TAG = SmartDeviceSettingPresenter.class.getSimpleName();

    public SmartDeviceSettingPresenter(String deviceId){
        mDeviceId = deviceId;
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceId);
        mDeviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        initListener();
    }

    private void initListener() {
        // Each callback here only logs, so live device changes do not refresh the screen.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDevInfoUpdate(String devId) {
                Log.d(TAG, "onDevInfoUpdate: " + devId);
            }

            @Override
            public void onDpUpdate(String devId, String dpStr) {
                Log.d(TAG, "onDpUpdate: " + dpStr);
            }

            @Override
            public void onRemoved(String devId) {
                Log.d(TAG, "onRemoved: " + devId);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                Log.d(TAG, "onStatusChanged: " + devId);
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
                Log.d(TAG, "onNetworkStatusChanged: " + devId);
            }
        });
    }

    /**
     * Needs an attached view and a bean whose product UI info is present; it is called only from
     * start, after the view is set.
     */
    private void loadDeviceState() {
        view.updateShowName(mDeviceBean.getName());
        view.updateModelName(mDeviceBean.getProductBean().getUiInfo().getName());
        view.updateMacAddress(mDeviceBean.getMac());
        view.updateFirmware(mDeviceBean.getVerSw());
    }

    private void sendCommand(HashMap<String, Object> dps) {
        mDownLatch = new DpCountDownLatch(1);
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String code, String error) {
                mDownLatch.setStatus(1);
                mDownLatch.countDown();
            }
        });
    }

    public void destroy() {
        mTuyaDevice.unRegisterDevListener();
    }

    /**
     * Reports false when no cached bean exists for the id.
     */
    public boolean isShareDevice(){
        if (mDeviceBean != null){
            return mDeviceBean.isShare;
        }
        return false;
    }

    public void onChangeDeviceName(String newName) {
        // view is not null-checked here; this is called from the fragment's dialog, while the view
        // is attached.
        view.showLoading(true);
        mTuyaDevice.renameDevice(newName, new IResultCallback() {
            @Override
            public void onSuccess() {
                // Results can arrive after stop has detached the view, so UI updates are skipped
                // in that case.
                if (view != null){
                    view.showLoading(false);
                    // The new name is shown directly from the argument rather than read back from
                    // the cached bean, which still holds the old name.
                    view.updateShowName(newName);
                }
            }

            @Override
            public void onError(String code, String error) {
                if (view != null){
                    view.showLoading(false);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    public void removeDevice() {
        view.showLoading(true);
        mTuyaDevice.removeDevice(new IResultCallback() {
            @Override
            public void onSuccess() {
                if (view != null){
                    view.showLoading(false);
                }
                // The detach event is posted whether or not a view is still attached, so the
                // fragment is removed even if it stopped meanwhile.
                post(new FragmentDoDetachEvent(SmartDeviceSettingFragment.class));
            }

            @Override
            public void onError(String code, String error) {
                if (view != null){
                    view.showLoading(false);
                }
                Log.d(TAG, "RemoveDevice error: " + error);
            }
        });
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void start(SmartDeviceSettingView view) {
        // super.start must attach the view first because loadDeviceState writes to it.
        super.start(view);
        loadDeviceState();
    }
}

/*
 * Keeps a contact sensor's open state and battery level in a local model and feeds them to the
 * view. The constructor resolves the device handle and cached device bean for the ID. start
 * attaches the view, re-registers the device listener and reads the cached data points, and stop
 * unregisters the listener. Later pushes arrive through onDpUpdate, which updates the model and
 * posts each change to the view.
 */
package com.galtaza.demo2.fragments.deviceinner.contact;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.models.TuyaContactSensorDevice;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.greenrobot.eventbus.Subscribe;

public class ContactSensorInnerPresenter extends EventListeningPresenter<ContactSensorInnerView> {
    private String tag = ContactSensorInnerPresenter.class.getSimpleName();
    private String deviceId;
    private ITuyaDevice tuyaDevice;
    private DeviceBean deviceBean;
    private TuyaContactSensorDevice sensorDevice;

    public ContactSensorInnerPresenter(String deviceId) {
        this.deviceId = deviceId;
        tuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        // The model wraps the cached bean and is updated alongside every value sent to the view.
        sensorDevice = new TuyaContactSensorDevice(deviceBean);
        initListener();
    }

    private void initListener() {
        // The listener is registered in the constructor and again in start(). stop() unregisters it.
        tuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dps) {
                Log.d(tag, "onDpUpdate: " + dps);
                // dps is a JSON object keyed by data-point ID. Only keys "1" and "2" are read, and
                // a single push may carry either, both or neither.
                JSONObject json = JSON.parseObject(dps);
                if (json.containsKey("1")) {
                    final boolean isOpen = json.getBoolean("1");
                    sensorDevice.setOpen(isOpen);
                    // The view call is posted through a Handler rather than run inline. The view
                    // is checked again when the Runnable runs, because it may have been detached
                    // in between.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateSwitchStatus(isOpen);
                            }
                        }
                    });
                }

                if (json.containsKey("2")) {
                    final int battery = json.getInteger("2");
                    sensorDevice.setBattery(battery);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateBattery(battery);
                            }
                        }
                    });
                }
            }

            // Removal, online-status, network and info events are ignored.
            @Override
            public void onRemoved(String devId) {

            }

            @Override
            public void onStatusChanged(String devId, boolean online) {

            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean online) {

            }

            @Override
            public void onDevInfoUpdate(String devId) {

            }
        });
    }

    private void loadDeviceState() {
        // The casts unbox the cached values, so data point "1" must hold a Boolean and "2" an
        // Integer.
        boolean isOpen = (boolean) TuyaHomeSdk.getDataInstance().getDp(deviceBean.getDevId(), "1");
        int battery = (int) TuyaHomeSdk.getDataInstance().getDp(deviceBean.getDevId(), "2");
        sensorDevice.setOpen(isOpen);
        sensorDevice.setBattery(battery);

        // Unlike pushed updates, this runs synchronously inside start, right after the view is
        // attached.
        if (view != null) {
            view.updateSwitchStatus(isOpen);
            view.updateBattery(battery);
        }
    }

    @Override
    public void stop() {
        super.stop();
        tuyaDevice.unRegisterDevListener();
    }

    @Override
    public void start(ContactSensorInnerView view) {
        super.start(view);

        // Clearing first keeps start from adding a second listener on top of the one from the
        // constructor or an earlier start.
        tuyaDevice.unRegisterDevListener();
        initListener();
        // The cached state is loaded after the listener is in place, so a push arriving meanwhile
        // still reaches the view.
        loadDeviceState();
    }

    /**
     * Receives any object posted on the event bus and ignores it.
     */
    @Subscribe
    public void onEvent(Object o) {

    }
}

/*
 * Drives a light: it reads the light's state and brightness schema, mirrors pushed changes into a
 * local model, and turns user actions into data-point commands. start attaches the view, sizes the
 * brightness control from the schema, registers the listener and loads the cached state, and stop
 * unregisters the listener. Brightness goes to and from the view as an offset from the schema
 * minimum kept in minBright. Toggle commands are based on the model's open flag, which this class
 * changes only in onDpUpdate.
 */
package com.galtaza.demo2.fragments.deviceinner.light;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowSmartDeviceSettingEvent;
import com.galtaza.demo2.models.TuyaLightDevice;
import com.tuya.smart.android.demo.device.common.DpCountDownLatch;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class LightInnerPresenter extends EventListeningPresenter<LightInnerView> {
    private String tag = LightInnerPresenter.class.getSimpleName();
    private String deviceId;
    private TuyaLightDevice lightDevice;
    private ITuyaDevice tuyaDevice;
    private DeviceBean deviceBean;
    /**
     * Each command creates a new latch with a count of one; it is counted down, with status 1,
     * when publishing fails.
     */
    private DpCountDownLatch dpCountDownLatch;
    /**
     * The schema minimum, set in start and zero until then.
     */
    private int minBright;

    public LightInnerPresenter(String deviceId) {
        this.deviceId = deviceId;
        tuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        lightDevice = new TuyaLightDevice(deviceBean);
    }

    private void initListener() {
        tuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dps) {
                Log.d(tag, "onDpUpdate: " + dps);
                // dps is a JSON object keyed by data-point ID; key "1" carries the open state and
                // key "3" the raw brightness.
                JSONObject json = JSON.parseObject(dps);
                if (json.containsKey("1")) {
                    final boolean isOpen = json.getBoolean("1");
                    lightDevice.setOpen(isOpen);
                    // The view update is posted through a Handler instead of running inside the
                    // listener callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.updateSwitchStatus(isOpen);
                        }
                    });
                }

                if (json.containsKey("3")) {
                    final int brightLevel = json.getInteger("3");
                    // A pushed brightness only updates the model; the seek bar keeps its position.
                    lightDevice.setBrightLevel(brightLevel);
                }
            }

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
        boolean isOpen = (boolean) TuyaHomeSdk.getDataInstance().getDp(deviceBean.getDevId(), "1");
        int brightLevel = (int) TuyaHomeSdk.getDataInstance().getDp(deviceBean.getDevId(), "3");
        // With minimum 10, a cached level of 510 is shown as progress 500.
        view.updateBrightLevel(brightLevel - minBright);
        view.updateSwitchStatus(isOpen);
    }

    private void sendCommand(HashMap commandMaps) {
        dpCountDownLatch = new DpCountDownLatch(1);
        // The map is sent as a JSON string keyed by data-point ID, so {"1": true} asks the light
        // to switch on.
        tuyaDevice.publishDps(JSON.toJSONString(commandMaps), new IResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String code, String error) {
                dpCountDownLatch.setStatus(1);
                dpCountDownLatch.countDown();
            }
        });
    }

    @Override
    public void stop() {
        super.stop();
        tuyaDevice.unRegisterDevListener();
    }

    @Override
    public void start(LightInnerView view) {
        super.start(view);
        // The schema is read before loadDeviceState, which subtracts minBright. With min 10 and
        // max 1000, the seek bar gets a max of 990.
        ValueSchemaBean valueSchemaBean = lightDevice.getValueSchemaBean();
        minBright = valueSchemaBean.getMin();
        this.view.initBrightView(valueSchemaBean.getMax() - minBright);
        // The listener is registered before the cached state is loaded.
        initListener();
        loadDeviceState();
    }

    @Subscribe
    public void onEvent(Object o) {

    }

    public void goToSettingScreen() {
        // Posts an event carrying this device's ID on the event bus.
        post(new ShowSmartDeviceSettingEvent(deviceId));
    }

    public void onClickSwitch() {
        HashMap map = new HashMap();
        // Requests the opposite of the last pushed open state, so a model showing off sends {"1":
        // true}.
        map.put("1", !lightDevice.isOpen());
        sendCommand(map);
    }

    public void onUpdateBrightLevel(int brightLevel) {
        HashMap map = new HashMap();
        // Adds the minimum back to turn seek-bar progress into a device value, so progress 0 sends
        // minBright.
        map.put("3", minBright + brightLevel);
        sendCommand(map);
    }
}

// Stand-in for the device vendor's cloud SDK, which is not served: commands to one device of the in-memory cache; a device that is not there answers with an error.
package com.tuya.smart.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.CloudReplies;
import com.tuya.smart.home.sdk.TuyaDataCache;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaDevice implements ITuyaDevice {
    private final TuyaDataCache data;
    private final String devId;
    private final List<IDevListener> myListeners = new ArrayList<>();

    public TuyaDevice(TuyaDataCache data, String devId) {
        this.data = data;
        this.devId = devId;
    }

    @Override
    public void publishDps(final String dps, final IResultCallback callback) {
        final DeviceBean bean = data.getDeviceBean(devId);
        if (bean == null) {
            notFound(callback);
            return;
        }
        final JSONObject values;
        try {
            values = JSON.parseObject(dps);
        } catch (RuntimeException e) {
            CloudReplies.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("DPS_INVALID", "Not a JSON object: " + dps);
                }
            });
            return;
        }
        // The values go straight into the cached bean and are echoed to listeners after onSuccess,
        // with no device to take or confirm them; the vendor SDK sends them to the device.
        bean.getDps().putAll(values);
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                for (IDevListener listener : data.listenersOf(devId)) {
                    listener.onDpUpdate(devId, values.toJSONString());
                }
            }
        });
    }

    @Override
    public void getDpList(final List<String> dpIds, final IResultCallback callback) {
        final DeviceBean bean = data.getDeviceBean(devId);
        if (bean == null) {
            notFound(callback);
            return;
        }
        // Only the cached values of the asked ids are reported, and ids the cache lacks are
        // dropped, where the vendor SDK asks the device itself.
        final JSONObject values = new JSONObject();
        for (String dpId : dpIds) {
            if (bean.getDps().containsKey(dpId)) {
                values.put(dpId, bean.getDps().get(dpId));
            }
        }
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                for (IDevListener listener : data.listenersOf(devId)) {
                    listener.onDpUpdate(devId, values.toJSONString());
                }
            }
        });
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        myListeners.add(listener);
        data.addListener(devId, listener);
    }

    @Override
    public void unRegisterDevListener() {
        for (IDevListener listener : myListeners) {
            data.removeListener(devId, listener);
        }
        myListeners.clear();
    }

    @Override
    public void renameDevice(final String name, final IResultCallback callback) {
        DeviceBean bean = data.getDeviceBean(devId);
        if (bean == null) {
            notFound(callback);
            return;
        }
        bean.setName(name);
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                for (IDevListener listener : data.listenersOf(devId)) {
                    listener.onDevInfoUpdate(devId);
                }
            }
        });
    }

    @Override
    public void removeDevice(final IResultCallback callback) {
        if (data.getDeviceBean(devId) == null) {
            notFound(callback);
            return;
        }
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                data.removeDevice(devId);
                callback.onSuccess();
            }
        });
    }

    /** The signal is measured by the device itself, which no link reaches here. */
    @Override
    public void requestWifiSignal(final WifiSignalListener listener) {
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(data.getDeviceBean(devId) == null
                        ? CloudReplies.DEVICE_NOT_FOUND : CloudReplies.NOT_CONNECTED, "No signal from " + devId);
            }
        });
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
    }

    private void notFound(final IResultCallback callback) {
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(CloudReplies.DEVICE_NOT_FOUND, "No device " + devId);
            }
        });
    }
}

// Stand-in for the device vendor's cloud SDK, which is not served: the devices of the account, kept in memory, and the listeners of each.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TuyaDataCache {
    private final Map<String, DeviceBean> devices = new ConcurrentHashMap<>();
    private final Map<String, List<IDevListener>> listeners = new ConcurrentHashMap<>();

    public DeviceBean getDeviceBean(String devId) {
        return devId == null ? null : devices.get(devId);
    }

    /** The cached value of one data point, or null when the device or the dp is unknown. */
    public Object getDp(String devId, String dpId) {
        DeviceBean bean = getDeviceBean(devId);
        return bean == null || bean.getDps() == null ? null : bean.getDps().get(dpId);
    }

    public Map<String, SchemaBean> getSchema(String devId) {
        DeviceBean bean = getDeviceBean(devId);
        return bean == null ? null : bean.getSchemaMap();
    }

    public List<DeviceBean> getSubDevices(String gwId) {
        List<DeviceBean> result = new ArrayList<>();
        for (DeviceBean bean : devices.values()) {
            if (gwId != null && gwId.equals(bean.getParentDevId())) {
                result.add(bean);
            }
        }
        return result;
    }

    public void getSubDevList(final String gwId, final ITuyaDataCallback<List<DeviceBean>> callback) {
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                if (getDeviceBean(gwId) == null) {
                    callback.onError(CloudReplies.DEVICE_NOT_FOUND, "No device " + gwId);
                } else {
                    callback.onSuccess(getSubDevices(gwId));
                }
            }
        });
    }

    public List<DeviceBean> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public void putDevice(DeviceBean bean) {
        devices.put(bean.getDevId(), bean);
    }

    public DeviceBean removeDevice(String devId) {
        DeviceBean removed = devices.remove(devId);
        if (removed != null) {
            for (IDevListener listener : listenersOf(devId)) {
                listener.onRemoved(devId);
            }
        }
        return removed;
    }

    public void addListener(String devId, IDevListener listener) {
        List<IDevListener> list = listeners.get(devId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(devId, list);
        }
        list.add(listener);
    }

    public void removeListener(String devId, IDevListener listener) {
        List<IDevListener> list = listeners.get(devId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public List<IDevListener> listenersOf(String devId) {
        List<IDevListener> list = listeners.get(devId);
        return list == null ? new ArrayList<IDevListener>() : list;
    }
}

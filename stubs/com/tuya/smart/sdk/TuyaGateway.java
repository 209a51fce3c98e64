// Stand-in for the device vendor's cloud SDK, which is not served: commands to a gateway of the in-memory cache and to its sub-devices.
package com.tuya.smart.sdk;

import com.tuya.smart.home.sdk.CloudReplies;
import com.tuya.smart.home.sdk.TuyaDataCache;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ISubDevListener;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaGateway implements ITuyaGateway {
    private final TuyaDataCache data;
    private final String gwId;
    /** One device listener per sub-device, passing its reports on to the sub-device listener. */
    private final List<Object[]> relays = new ArrayList<>();

    public TuyaGateway(TuyaDataCache data, String gwId) {
        this.data = data;
        this.gwId = gwId;
    }

    @Override
    public void getSubDevList(ITuyaDataCallback<List<DeviceBean>> callback) {
        data.getSubDevList(gwId, callback);
    }

    @Override
    public void broadcastDps(final String dps, final IResultCallback callback) {
        if (data.getDeviceBean(gwId) == null) {
            CloudReplies.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(CloudReplies.DEVICE_NOT_FOUND, "No device " + gwId);
                }
            });
            return;
        }
        final List<DeviceBean> subDevices = data.getSubDevices(gwId);
        final int[] left = {subDevices.size()};
        if (subDevices.isEmpty()) {
            CloudReplies.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
            return;
        }
        for (DeviceBean sub : subDevices) {
            new TuyaDevice(data, sub.getDevId()).publishDps(dps, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    left[0] = -1;
                    callback.onError(code, error);
                }

                @Override
                public void onSuccess() {
                    if (left[0] > 0 && --left[0] == 0) {
                        callback.onSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void registerSubDevListener(final ISubDevListener listener) {
        // Only sub-devices in the cache at this moment get a relay, and this stub never calls
        // onSubDevAdded, so a sub-device added later goes unheard until the listener is registered
        // again.
        for (DeviceBean sub : data.getSubDevices(gwId)) {
            IDevListener relay = new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    listener.onSubDevDpUpdate(devId, dpStr);
                }

                @Override
                public void onRemoved(String devId) {
                    listener.onSubDevRemoved(devId);
                }

                @Override
                public void onStatusChanged(String devId, boolean online) {
                    List<String> changed = new ArrayList<>();
                    changed.add(devId);
                    if (online) {
                        listener.onSubDevStatusChanged(changed, new ArrayList<String>());
                    } else {
                        listener.onSubDevStatusChanged(new ArrayList<String>(), changed);
                    }
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {
                }

                @Override
                public void onDevInfoUpdate(String devId) {
                    listener.onSubDevInfoUpdate(devId);
                }
            };
            data.addListener(sub.getDevId(), relay);
            relays.add(new Object[]{sub.getDevId(), relay});
        }
    }

    @Override
    public void unRegisterSubDevListener() {
        for (Object[] relay : relays) {
            data.removeListener((String) relay[0], (IDevListener) relay[1]);
        }
        relays.clear();
    }

    @Override
    public void onDestroy() {
        unRegisterSubDevListener();
    }
}

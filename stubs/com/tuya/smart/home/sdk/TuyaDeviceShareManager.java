// Stand-in for the device vendor's cloud SDK, which is not served: devices shared with the account; only devices in the cache that are marked shared count.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaDeviceShareManager {
    private final TuyaDataCache data;

    TuyaDeviceShareManager(TuyaDataCache data) {
        this.data = data;
    }

    public void removeReceivedDevShare(final String devId, final IResultCallback callback) {
        final DeviceBean bean = data.getDeviceBean(devId);
        if (isShared(bean)) {
            data.removeDevice(devId);
        }
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                if (isShared(bean)) {
                    callback.onSuccess();
                } else {
                    callback.onError(CloudReplies.DEVICE_NOT_FOUND, "No shared device " + devId);
                }
            }
        });
    }

    /** Who shared the device is known only to the cloud, so there is no answer. */
    public void queryShareDevFromInfo(final String devId, final ITuyaResultCallback<SharedUserInfoBean> callback) {
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(CloudReplies.DEVICE_NOT_FOUND, "No sharer known for " + devId);
            }
        });
    }

    private static boolean isShared(DeviceBean bean) {
        return bean != null && Boolean.TRUE.equals(bean.getIsShare());
    }
}

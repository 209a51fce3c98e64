// Stand-in for the device vendor's cloud SDK, which is not served: firmware upgrade of one device; the cloud offers no firmware here, so no upgrade is ever available.
package com.tuya.smart.sdk;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.CloudReplies;
import com.tuya.smart.home.sdk.TuyaDataCache;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.ArrayList;

public class TuyaOta implements ITuyaOta {
    private final TuyaDataCache data;
    private final String devId;
    private IOtaListener listener;

    public TuyaOta(TuyaDataCache data, String devId) {
        this.data = data;
        this.devId = devId;
    }

    @Override
    public void getOtaInfo(final IGetOtaInfoCallback callback) {
        final boolean known = data.getDeviceBean(devId) != null;
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                if (known) {
                    callback.onSuccess(new ArrayList<UpgradeInfoBean>());
                } else {
                    callback.onFailure(CloudReplies.DEVICE_NOT_FOUND, "No device " + devId);
                }
            }
        });
    }

    @Override
    public void setOtaListener(IOtaListener listener) {
        this.listener = listener;
    }

    @Override
    public void startOta() {
        final IOtaListener target = listener;
        if (target == null) {
            return;
        }
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                target.onFailure(0, "NO_UPGRADE", "No firmware upgrade for " + devId);
            }
        });
    }

    @Override
    public void onDestroy() {
        listener = null;
    }
}
